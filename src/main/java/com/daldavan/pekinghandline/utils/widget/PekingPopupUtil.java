/*
 * Holds one PopupWindow in a shared instance. Every show method goes through open(), which first
 * closes any popup already up, inflates the layout, wires its tv_popup_cancel view to close() and
 * shows it over the given parent. Each show method then fills in or wires the layout's own views.
 * In showLuck, a card tap closes the popup and posts to HttpApiConstants.GET_LUCKY. A reply whose
 * head has error_code 0 and that carries a body starts CardPlayingActivity with the body's point
 * and link; otherwise the head's error_msg is toasted.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.HttpApiConstants;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.ui.activity.CardPlayingActivity;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import org.json.JSONObject;

/**
 * The app's popup menus, one open at a time: going live (open or book a live show), the check-in
 * result, and the luck draw (a card flip asks getLucky.php and opens CardPlayingActivity on its
 * result). They don't close on outside taps or take the back key; screens close them with close().
 */
public class PekingPopupUtil {

    /**
     * The only instance handed out, so all screens share mPopup, and opening one popup replaces
     * whichever was open.
     */
    private static final PekingPopupUtil MENU = new PekingPopupUtil();
    private PopupWindow mPopup;

    public static PekingPopupUtil getMenuInstance() {
        return MENU;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    /**
     * mPopup is cleared even when nothing is showing, so no dismissed window stays referenced.
     */
    public void close() {
        if (isShowing()) mPopup.dismiss();
        mPopup = null;
    }

    /** Bottom menu whose ll_open_live and ll_reserve_live rows go to the screen's listener. */
    public void showLive(Context context, View parent, View.OnClickListener listener) {
        // Full width at the bottom; the listener tells the two rows apart by their view ids.
        View view = open(context, R.layout.popup_live, parent, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.ll_open_live).setOnClickListener(listener);
        view.findViewById(R.id.ll_reserve_live).setOnClickListener(listener);
    }

    /** Check-in result: msg, the coins won, the gift line when isGift is "1", and the rules. */
    public void showCheck(Context context, View parent, String isGift, String gold, String desc, String msg) {
        View view = open(context, R.layout.popup_check, parent, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) view.findViewById(R.id.tv_check_msg)).setText(msg);
        ((TextView) view.findViewById(R.id.tv_check_gold)).setText("+" + gold);
        // Only the exact string "1" shows the gift line; null or any other value hides it.
        view.findViewById(R.id.tv_check_gift).setVisibility("1".equals(isGift) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_check_desc)).setText(desc);
    }

    /** Three face-down cards; the one tapped draws the user's luck. */
    public void showLuck(final Context context, View parent) {
        View view = open(context, R.layout.popup_luck, parent, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup cards = (ViewGroup) view.findViewById(R.id.ll_luck_cards);
        View.OnClickListener draw = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the request, so the cards are gone and cannot send a second draw
                // while it is pending.
                close();
                OKHttpClient.doPost(HttpApiConstants.GET_LUCKY, new BaseModel(new Body()), new PekingStringCallBack() {
                    @Override
                    public void onError(Exception e, int type) {
                        // Any request failure shows the same fixed network-error toast.
                        ToastCtrl.getInstance().showToast(0, "网络异常，请稍后再试");
                    }

                    @Override
                    public void onSuccess(String str, int type) {
                        try {
                            // Missing head or body objects become null through optJSONObject and
                            // lead to the error branch; text that is not JSON is caught below and
                            // only printed.
                            JSONObject json = new JSONObject(str);
                            JSONObject head = json.optJSONObject("head");
                            JSONObject body = json.optJSONObject("body");
                            if (head != null && head.optInt("error_code") == 0 && body != null) {
                                // The context given to showLuck starts the activity, so it is held
                                // until the reply arrives; optString gives empty strings for
                                // absent fields.
                                context.startActivity(new Intent(context, CardPlayingActivity.class)
                                        .putExtra("point", body.optString("point"))
                                        .putExtra("link", body.optString("link"))
                                        .putExtra("fromActivity", "返回"));
                            } else {
                                // If there is no head, the toast gets an empty message.
                                ToastCtrl.getInstance().showToast(0, head == null ? "" : head.optString("error_msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);
            }
        };
        // Every child of ll_luck_cards gets the same listener, so the card tapped does not change
        // the request.
        for (int i = 0; i < cards.getChildCount(); i++) {
            cards.getChildAt(i).setOnClickListener(draw);
        }
    }

    private View open(Context context, int layout, View parent, int gravity, int width) {
        close();
        // Inflated without a parent, so the root's layout params are ignored and the popup's width
        // and height set the size.
        View view = LayoutInflater.from(context).inflate(layout, null);
        // Height always wraps content; the false makes the popup non-focusable.
        mPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Transparent background, so only the inflated layout's own drawing shows.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every layout passed in needs a tv_popup_cancel view, or findViewById returns null and
        // this line throws.
        view.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Zero offsets place the popup flush with the gravity side of the parent's window.
        mPopup.showAtLocation(parent, gravity, 0, 0);
        return view;
    }
}
