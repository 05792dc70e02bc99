package com.daldavan.pekinghandline.model;

import java.io.Serializable;

/**
 * An entry of NewsModel's data list; nothing reads its content yet.
 */
public class VideoModel implements Serializable {
}
