/*
 * Shows one image option that can be marked as chosen. isChoice and isLoaded are package-visible
 * so the click listener can read them and route taps through onChoice. setChoice only records the
 * state while the image is not yet loaded.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torraro.retail.R;
import com.torraro.retail.models.ItemOptionModel;

@SuppressLint("ViewConstructor")
public class ImageChoiceView extends View {

    private boolean isPending;
    private View view;
    private ImageView ivChoice;
    private ImageView iv;
    boolean isChoice, isLoaded;
    private ItemOptionModel itemOption;
    ImageChoiceView.OnChoice onChoice;

    public ImageChoiceView(Context context) {
        super(context);
    }

    /**
     * Before loading, only the flag and isPending are set. When chosen, the current image is first
     * moved to the background, but only if the check mark was hidden, so selecting twice never
     * saves the gradient over the real picture. The gradient is then shown on top. When unchosen,
     * the check mark is hidden and the saved background image is put back.
     */
    public void setChoice(boolean choice) {
        this.isChoice = choice;

        if (!this.isLoaded) {
            this.isPending = true;
            return;
        }
        if (choice) {
            if (this.ivChoice.getVisibility() != VISIBLE) {
                this.iv.setBackgroundDrawable(this.iv.getDrawable());
            }
            this.ivChoice.setVisibility(VISIBLE);
            this.iv.setImageResource(R.drawable.gradient);
        } else {
            this.ivChoice.setVisibility(GONE);
            if (this.iv.getBackground() != null) {
                this.iv.setImageDrawable(this.iv.getBackground());
            }
        }
    }

    public View getView() {
        return view;
    }

    public ItemOptionModel getItemOption() {
        return itemOption;
    }

    public interface OnChoice {
        void onChoiceImage(boolean choice, ImageChoiceView imageChoiceView);
    }
}
