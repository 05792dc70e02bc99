package com.daldavan.pekinghandline.receiver;

import cn.jpush.android.service.JCommonService;

/**
 * JPush common service.
 */
public class PekingCommonService extends JCommonService{
	
}
