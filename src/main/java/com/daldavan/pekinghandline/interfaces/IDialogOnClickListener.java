/*
 * Click callback that receives both the Dialog and the View that was clicked.
 */
package com.daldavan.pekinghandline.interfaces;

import android.app.Dialog;
import android.view.View;

public interface IDialogOnClickListener {
	 void onClick(Dialog custompDialog, View view);
}
