/*
 * Handles a tap on an image option: until the image has loaded it only shows a short wait message,
 * then it hands the toggled choice to the registered OnChoice callback, or flips the view itself
 * when there is none.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.Toast;

import com.torraro.retail.R;

class ImageChoiceClickListener implements View.OnClickListener {
    ImageChoiceView imageChoiceView;

    @Override
    public void onClick(View view) {
        if (!imageChoiceView.isLoaded) {
            Toast.makeText(imageChoiceView.getContext(), imageChoiceView.getContext().getString(R.string.message_wait_load_image), 0).show();
        } else if (imageChoiceView.onChoice != null) {
            imageChoiceView.onChoice.onChoiceImage(!imageChoiceView.isChoice, imageChoiceView);
        } else {
            imageChoiceView.setChoice(!imageChoiceView.isChoice);
        }
    }
}
