package com.valsalix.booster.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsalix.booster.R;

/**
 * A popup list of action items, each an icon and a title, shown under its anchor view. A tap on an
 * item closes the popup and calls the listener with the item's position and action id.
 */
public class QuickAction {

    private Context context;
    private PopupWindow window;
    private LinearLayout list;
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        public void onItemClick(QuickAction source, int pos, int actionId);
    }

    /**
     * animationStyle is the popup's window animation; 0 shows it without one.
     */
    public QuickAction(Context context, int animationStyle) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
        window.setAnimationStyle(animationStyle);
    }

    public void addActionItem(final ActionItem action) {
        // The position is the item's index in the order the items were added.
        final int pos = list.getChildCount();
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.quickaction_item, list, false);
        item.setText(action.getTitle());
        item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
            }
        });
        list.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
