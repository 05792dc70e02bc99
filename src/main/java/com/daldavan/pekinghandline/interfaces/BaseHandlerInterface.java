/*
 * Callback through which a BaseHandlerFragment is passed on as the selected fragment.
 */
package com.daldavan.pekinghandline.interfaces;

import com.daldavan.pekinghandline.ui.fragment.BaseHandlerFragment;

public interface BaseHandlerInterface {
  void setSelectedFragment(BaseHandlerFragment baseHandlerFragment);
}
