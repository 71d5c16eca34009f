/*
 * Shows one page of a matrix question as a RecyclerView list, in which each ItemOptionModel's
 * itemViewType picks the kind of row: title, description, common images, page image, image-grid or
 * vertical answer, or free-text input. Taps go through onItemClicked, which edits the isChosen
 * flags held in the list. In multi-choice mode, handleExclusive and checkIfOtherItemChecked also
 * apply the exclusive-answer and others-code rules before the touched rows are rebound. Text typed
 * into a free-text row is written back into its model, and getAnswers reads the chosen models out.
 * Until setData is called the list is empty and no rows appear.
 */
package com.torraro.retail.adapters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.view.TextViewHTML;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterMatrixMultiImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These screen metrics are read once, and their width sizes the image pagers at about 0.56 of
     * the screen width.
     */
    DisplayMetrics metrics;
    private SurveyQuestionActivity activity;
    /**
     * This list holds every row, answers and decoration alike, in display order. Its items'
     * isChosen and content fields are the adapter's only selection and text state.
     */
    private List<ItemOptionModel> lstItemOptions;
    /**
     * This is the index of the first row of view type 7, or -1 when there is none. setData
     * recomputes it, and checkIfOtherItemChecked reads it.
     */
    private int otherInputPosition;
    /**
     * This is fixed at construction: true gives radio-style single choice, and false gives
     * multi-choice with the exclusive and others-code rules.
     */
    private boolean isSingle;

    /**
     * data from previous answer
     */
    private List prevData = null;
    /**
     * page id
     */
    private String pageId = null;
    /**
     * pageIndex, questionIndex and questionNumberTitle are read only when a title row is bound, so
     * a later change shows only after that row is rebound.
     */
    public int pageIndex;
    public int questionIndex;
    public String questionNumberTitle;
    /**
     * This listener is optional. It is notified after every tap or long press on an answer row,
     * even when the tap changed nothing.
     */
    private OnItemChangeClickListener onItemChangeClickListener;

    public RVAdapterMatrixMultiImage(SurveyQuestionActivity activity, boolean isSingle) {
        this.activity = activity;
        this.lstItemOptions = new ArrayList<>();
        this.isSingle = isSingle;
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Maps the itemViewType returned by getItemViewType to a layout and holder: 5 is description,
     * 3 common images, 2 title, 4 page image, 0 image-grid choice and 7 free-text input. Every
     * other value gives a vertical choice row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_image_description, parent, false);
            return new DescriptionHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_common_image, parent, false);
            return new CommonImageHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_image_title, parent, false);
            return new TitleHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_page_image, parent, false);
            return new PageImageHolder(view);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_image_choice, parent, false);
            return new ImageChoiceHolder(view);
        } else if (viewType == 7) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_other_input, parent, false);
            return new OtherInputHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_image_choice_vertical, parent, false);
            return new ImageChoiceVerticalHolder(view);
        }
    }


    /**
     * Dispatches on the holder's class rather than on the view type. Each click listener and text
     * watcher set here captures the position passed to this bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DescriptionHolder) {
            setDescription((DescriptionHolder) holder, position);

        } else if (holder instanceof CommonImageHolder) {

            CommonImageHolder imageHolder = (CommonImageHolder) holder;
            ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(activity, lstItemOptions.get(position).commonImages);
            imageViewPagerAdapter.isEnableClickOnImage = false;
            if (imageHolder.vp_common_image != null) {
                // The pager height follows the screen width, not the image. On a 1080-pixel-wide
                // screen, 1080 * 0.5626 = 607.6, which is truncated to 607 pixels.
                imageHolder.vp_common_image.getLayoutParams().height = (int) (metrics.widthPixels * 0.5626);
                imageHolder.vp_common_image.setAdapter(imageViewPagerAdapter);
            }
            // With zero or one image there is nothing to page through, so the dot indicator is
            // hidden; with two or more images it is tied to the pager.
            if (lstItemOptions.get(position).commonImages != null &&
                    lstItemOptions.get(position).commonImages.size() > 1) {
                imageHolder.cpi_image_indicator.setViewPager(imageHolder.vp_common_image);
                imageHolder.cpi_image_indicator.setVisibility(View.VISIBLE);
            } else {
                imageHolder.cpi_image_indicator.setVisibility(View.GONE);
            }

        } else if (holder instanceof TitleHolder) {
            String titleFinal = null;
            // The prefix is the label, or questionIndex when the label is null or empty, followed
            // by the 1-based page number. Label "5" on pageIndex 0 gives "5.1. ", and no label
            // with questionIndex 4 on pageIndex 1 gives "4.2. ".
            if (questionNumberTitle != null && !questionNumberTitle.equals("")) {
                titleFinal = questionNumberTitle + "." + (pageIndex + 1) + ". ";
            } else {
                titleFinal = questionIndex + "." + (pageIndex + 1) + ". ";
            }
            ((TitleHolder) holder).tv_question_name.setText(titleFinal + lstItemOptions.get(position).getContent());

        } else if (holder instanceof PageImageHolder) {

            PageImageHolder imageHolder = (PageImageHolder) holder;
            AppUtils.loadImageToImageView(activity, imageHolder.riv_question, lstItemOptions.get(position).imagecontent, false);
        } else if (holder instanceof ImageChoiceHolder) {

            ImageChoiceHolder choiceHolder = (ImageChoiceHolder) holder;
            // The grid layout's tv_other view is hidden here, so only the option text shows under
            // the image.
            choiceHolder.tv_other.setVisibility(View.GONE);
            choiceHolder.tv_des.setVisibility(View.VISIBLE);
            choiceHolder.tv_des.setText(lstItemOptions.get(position).getContent());
            AppUtils.loadImageToImageView(activity, choiceHolder.siv_content, lstItemOptions.get(position).imagecontent, false);
            // A tap and a long press both go to onItemClicked. The long press returns true to
            // consume the event, so no tap follows it.
            choiceHolder.itemView.setOnClickListener(v -> {
                onItemClicked(position, false);
            });
            choiceHolder.itemView.setOnLongClickListener(v -> {
                onItemClicked(position, true);
                return true;
            });
            // Selection visuals are applied last, from the model's isChosen flag, so a recycled
            // holder does not keep the look of the row it showed before.
            setItemStatus(choiceHolder, position);

        } else if (holder instanceof ImageChoiceVerticalHolder) {

            ImageChoiceVerticalHolder choiceHolder = (ImageChoiceVerticalHolder) holder;
            choiceHolder.tv_des.setText(lstItemOptions.get(position).getContent());
            choiceHolder.itemView.setOnClickListener(v -> {
                onItemClicked(position, false);
            });
            choiceHolder.itemView.setOnLongClickListener(v -> {
                onItemClicked(position, true);
                return true;
            });
            setItemStatus(choiceHolder, position);
        } else if (holder instanceof OtherInputHolder) {
            // A recycled holder still carries the watcher from its last bind, and that watcher
            // wrote to that bind's position. It is removed before setText so the text set here is
            // not written into another row's model.
            if (((OtherInputHolder) holder).textWatcher != null) {
                ((OtherInputHolder) holder).customEditText.removeTextChangedListener(((OtherInputHolder) holder).textWatcher);
            }
            // The free-text row belongs to the answer row just above it: its saved text is shown
            // only while that row is chosen, and the field is cleared otherwise.
            if (position > 0 && lstItemOptions.get(position - 1).isChosen) {
                ((OtherInputHolder) holder).customEditText.setText(lstItemOptions.get(position).content);
            } else {
                ((OtherInputHolder) holder).customEditText.setText("");
            }
            ((OtherInputHolder) holder).customEditText.setVisibility(View.VISIBLE);
            ((OtherInputHolder) holder).textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is written straight into the model at the bound position through
                    // addTextChanged.
                    addTextChanged(position, s.toString());
                }
            };
            ((OtherInputHolder) holder).customEditText.addTextChangedListener(((OtherInputHolder) holder).textWatcher);
            // This copies what the field now holds back into the model, so binding this row while
            // the row above is unchosen also erases its stored text.
            if (((OtherInputHolder) holder).customEditText.getText() != null) {
                lstItemOptions.get(position).content = ((OtherInputHolder) holder).customEditText.getText().toString();
            }

            /*
            Previous input message
            */
            SurveyHelper.Companion.enablePreviousMatrixComment(((OtherInputHolder) holder).tvPreviousInput, pageId,
                    position > 0 ? lstItemOptions.get(position - 1) : null, prevData);
        }
    }

    /**
     * The bounds check is needed because a watcher keeps a position that can outlive the list it
     * was bound against, for example after setData swaps in a shorter list. Such edits are
     * dropped.
     */
    private void addTextChanged(int position, String s) {
        if (position < lstItemOptions.size()) {
            lstItemOptions.get(position).content = s;
        }
    }

    /**
     * set description text and common images
     *
     * @param descriptionHolder
     * @param position
     */
    private void setDescription(DescriptionHolder descriptionHolder, int position) {
        // Whitespace-only content counts as empty, so "  " hides the text view.
        if (lstItemOptions.get(position).content != null
                && lstItemOptions.get(position).content.trim().length() > 0) {
            descriptionHolder.tv_description.setText(lstItemOptions.get(position).content);
            descriptionHolder.tv_description.setVisibility(View.VISIBLE);
        } else {
            descriptionHolder.tv_description.setVisibility(View.GONE);
        }
        // The indicator is first shown for any non-empty image list, then hidden again below when
        // there is only one image.
        if (lstItemOptions.get(position).commonImages != null && lstItemOptions.get(position).commonImages.size() > 0) {
            descriptionHolder.cpi_image_indicator.setVisibility(View.VISIBLE);
            ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(activity, lstItemOptions.get(position).commonImages);
            imageViewPagerAdapter.isEnableClickOnImage = false;
            if (descriptionHolder.vp_common_image != null) {
                descriptionHolder.vp_common_image.setVisibility(View.VISIBLE);
                descriptionHolder.vp_common_image.getLayoutParams().height = (int) (metrics.widthPixels * 0.5626);
                descriptionHolder.vp_common_image.setAdapter(imageViewPagerAdapter);
            }
            if (lstItemOptions.get(position).commonImages != null &&
                    lstItemOptions.get(position).commonImages.size() > 1) {
                descriptionHolder.cpi_image_indicator.setViewPager(descriptionHolder.vp_common_image);
                descriptionHolder.cpi_image_indicator.setVisibility(View.VISIBLE);
            } else {
                descriptionHolder.cpi_image_indicator.setVisibility(View.GONE);
            }
        } else {
            descriptionHolder.cpi_image_indicator.setVisibility(View.GONE);
            descriptionHolder.vp_common_image.setVisibility(View.GONE);
        }
    }


    /**
     * Grid rows keep a fixed radio or checkbox icon and show it, with an orange overlay, only when
     * chosen. Vertical rows always show an icon and swap between checked and unchecked art.
     */
    private void setItemStatus(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageChoiceHolder) {
            ImageChoiceHolder choiceHolder = (ImageChoiceHolder) holder;
            if (isSingle) {
                choiceHolder.iv_choice.setImageResource(R.drawable.ic_radio_mark);
            } else {
                choiceHolder.iv_choice.setImageResource(R.drawable.ic_checkbox_mark);
            }
            if (lstItemOptions.get(position).isChosen) {
                choiceHolder.iv_choice.setVisibility(View.VISIBLE);
                choiceHolder.siv_orange_transparent.setVisibility(View.VISIBLE);
            } else {
                choiceHolder.iv_choice.setVisibility(View.GONE);
                choiceHolder.siv_orange_transparent.setVisibility(View.GONE);
            }
        } else if (holder instanceof ImageChoiceVerticalHolder) {
            ImageChoiceVerticalHolder choiceHolder = (ImageChoiceVerticalHolder) holder;
            if (lstItemOptions.get(position).isChosen) {
                if (isSingle) {
                    choiceHolder.iv_choice.setImageResource(R.drawable.ic_single_checked);
                } else {
                    choiceHolder.iv_choice.setImageResource(R.drawable.ic_multi_checked);
                }
                choiceHolder.rl_item.setBackgroundColor(activity.getResources().getColor(R.color.highlight_orange));
                choiceHolder.tv_des.setTextColor(Color.WHITE);
            } else {
                if (isSingle) {
                    choiceHolder.iv_choice.setImageResource(R.drawable.ic_single_unchecked);
                } else {
                    choiceHolder.iv_choice.setImageResource(R.drawable.ic_multi_unchecked);
                }
                // Unchosen vertical rows are striped by adapter position, which counts title and
                // image rows too: position 4 gets the even colour and position 5 the odd one.
                if (position % 2 == 0) {
                    choiceHolder.rl_item.setBackgroundColor(activity.getResources().getColor(R.color.matrix_row_even_background));
                } else {
                    choiceHolder.rl_item.setBackgroundColor(activity.getResources().getColor(R.color.matrix_row_odd_background));
                }
                choiceHolder.tv_des.setTextColor(AppUtils.getColor(activity, R.color.activity_title_text));
            }
        }

    }

    /**
     * In single mode, a tap on the chosen row does nothing, a long press on it clears it, and a
     * tap on another row clears every chosen row before choosing the new one. In multi mode, a tap
     * and a long press both toggle the row through handleExclusive.
     */
    private void onItemClicked(int position, boolean isLongClick) {
        if (isSingle) {

            if (lstItemOptions.get(position).isChosen) {
                if (isLongClick) {
                    lstItemOptions.get(position).isChosen = false;
                    notifyItemChanged(position);
                }
            } else {
                // Any chosen row is cleared, not only answer rows, so at most one row stays
                // chosen. Each cleared row is rebound to drop its checked look.
                for (int i = 0; i < lstItemOptions.size(); i++) {
                    if (lstItemOptions.get(i).isChosen) {
                        lstItemOptions.get(i).isChosen = false;
                        notifyItemChanged(i);
                    }
                }
                lstItemOptions.get(position).isChosen = true;
                // In single mode checkIfOtherItemChecked changes nothing, because all of its
                // branches require multi-choice.
                checkIfOtherItemChecked(position);
                notifyItemChanged(position);
            }
        } else {
            handleExclusive(position);
            notifyItemChanged(position);
        }
        if (onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
        }
    }

    /**
     * Check if answer item is exclusive
     *
     * @param position index of answer
     * @return isExclusive
     */
    private boolean isExclusiveAnswer(int position) {
        // "1".equals also handles a null exclusive_answer, which counts as not exclusive. An index
        // at or past the end of the list gives false.
        if (position < lstItemOptions.size() && "1".equals(lstItemOptions.get(position).getExclusive_answer())) {
            return true;
        }
        return false;
    }

    /**
     * toggle an answer in multi-choice mode and handle exclusive answers
     *
     * @param position
     */
    private void handleExclusive(int position) {
        // The toggle happens first, so the rules below see the new state. An exclusive row that
        // becomes chosen clears every other chosen row. One that becomes unchosen touches nothing
        // else, and exclusive rows skip the others-code rules.
        lstItemOptions.get(position).isChosen = !lstItemOptions.get(position).isChosen;
        if (isExclusiveAnswer(position)) {
            for (int i = 0; i < lstItemOptions.size(); i++) {
                if (position != i) {
                    if (lstItemOptions.get(i).isChosen && lstItemOptions.get(position).isChosen) {
                        lstItemOptions.get(i).isChosen = false;
                        notifyItemChanged(i);
                    }
                }
            }
        } else {
            // For a non-exclusive row the others-code rules run first; then, if the row is now
            // chosen, any chosen exclusive rows are cleared. For example, with exclusive row A
            // chosen, choosing B clears A, and choosing A again then clears B.
            checkIfOtherItemChecked(position);
            for (int i = 0; i < lstItemOptions.size(); i++) {
                if (position != i) {
                    if (lstItemOptions.get(position).isChosen && lstItemOptions.get(i).isChosen && isExclusiveAnswer(i)) {
                        lstItemOptions.get(i).isChosen = false;
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * update other items according to the "others" type of the changed item
     *
     * @param position
     */
    private void checkIfOtherItemChecked(int position) {
        // An others code of "2" is left alone only when a free-text row exists in range. With
        // otherInputPosition at -1, it falls through to the general rules at the end.
        if (lstItemOptions.get(position).getOthers().equals("2")
                && otherInputPosition != -1
                && otherInputPosition < lstItemOptions.size()) {
            return;
        }

        // Choosing a "4" row in multi mode chooses every answer row coded "0" unless that row is
        // exclusive, unchooses the exclusive "0" rows and clears every "3" row. Rows coded "4" are
        // not touched.
        if (lstItemOptions.get(position).getOthers().equals("4")) {
            if (!isSingle && lstItemOptions.get(position).isChosen) {
                for (int i = 0; i < lstItemOptions.size(); i++) {
                    if (isDataItem(lstItemOptions.get(i))) {
                        if (lstItemOptions.get(i).getOthers().equals("0")) {
                            lstItemOptions.get(i).isChosen = !lstItemOptions.get(i).getExclusive_answer().equals("1");
                            notifyItemChanged(i);
                        } else if (lstItemOptions.get(i).getOthers().equals("3")) {
                            lstItemOptions.get(i).isChosen = false;
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        } else if (lstItemOptions.get(position).getOthers().equals("3")) {
            // Choosing a "3" row clears every other answer row coded "0" or "4"; other "3" rows
            // stay as they are.
            if (!isSingle && lstItemOptions.get(position).isChosen) {
                for (int i = 0; i < lstItemOptions.size(); i++) {
                    if (isDataItem(lstItemOptions.get(i))) {
                        if (i == position) {
                            continue;
                        }
                        if (lstItemOptions.get(i).getOthers().equals("0")
                                || lstItemOptions.get(i).getOthers().equals("4")) {
                            lstItemOptions.get(i).isChosen = false;
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        } else {
            // For any other code, choosing the row clears all chosen "3" rows, and unchoosing it
            // clears all chosen "4" rows. For example, take X and Y coded "0", Z coded "4" and N
            // coded "3": choosing Z chooses X and Y and clears N, and unchoosing X then clears Z.
            if (!isSingle) {
                if (lstItemOptions.get(position).isChosen) {
                    // uncheck items of type "3"
                    for (int i = 0; i < lstItemOptions.size(); i++) {
                        if (isDataItem(lstItemOptions.get(i))) {
                            if (lstItemOptions.get(i).getOthers().equals("3")) {
                                if (lstItemOptions.get(i).isChosen) {
                                    lstItemOptions.get(i).isChosen = false;
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                } else {
                    // uncheck items of type "4"
                    for (int i = 0; i < lstItemOptions.size(); i++) {
                        if (isDataItem(lstItemOptions.get(i))) {
                            if (lstItemOptions.get(i).getOthers().equals("4")) {
                                if (lstItemOptions.get(i).isChosen) {
                                    lstItemOptions.get(i).isChosen = false;
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // rows that are not answers: title, common images, page image, description, other input
    private boolean isDataItem(ItemOptionModel item) {
        // Only view type 0 and the fallback vertical types pass this check, so the others-code
        // rules never change header or free-text rows.
        return item.itemViewType != 2 &&
                item.itemViewType != 3 &&
                item.itemViewType != 4 &&
                item.itemViewType != 5
                && item.itemViewType != 7;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own itemViewType is returned unchanged and chooses the layout in
        // onCreateViewHolder.
        return lstItemOptions.get(position).itemViewType;
    }

    @Override
    public int getItemCount() {
        return lstItemOptions.size();
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the caller's list object itself is
     * kept, so selection and typed text are written into the caller's models, and its elements
     * must be ItemOptionModel.
     */
    public void setData(List lstItemOptions) {
        if (lstItemOptions != null) {
            this.lstItemOptions = lstItemOptions;
            notifyDataSetChanged();
            otherInputPosition = getOtherInputPosition(lstItemOptions);
        }
    }

    /**
     * For example, rows of types 2, 0, 0, 7 give 3, and a list with no type 7 gives -1.
     */
    private int getOtherInputPosition(List lstItemOptions) {
        for (int i = 0; i < lstItemOptions.size(); i++) {
            if (((ItemOptionModel) lstItemOptions.get(i)).itemViewType == 7) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ButterKnife.bind fills each annotated field of this image-grid answer holder and throws if a
     * required view is missing from the inflated layout.
     */
    class ImageChoiceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.siv_content)
        ImageView siv_content;
        @BindView(R.id.siv_orange_transparent)
        ImageView siv_orange_transparent;
        @BindView(R.id.iv_choice)
        ImageView iv_choice;
        @BindView(R.id.tv_other)
        TextView tv_other;
        @BindView(R.id.tv_des)
        TextView tv_des;

        ImageChoiceHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class ImageChoiceVerticalHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_choice)
        ImageView iv_choice;
        @BindView(R.id.tv_des)
        TextView tv_des;
        @BindView(R.id.rl_item)
        RelativeLayout rl_item;

        ImageChoiceVerticalHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_question_name)
        TextView tv_question_name;

        TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class PageImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.riv_question)
        ImageView riv_question;

        PageImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class DescriptionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vp_common_image)
        ViewPager vp_common_image;
        @BindView(R.id.cpi_image_indicator)
        CirclePageIndicator cpi_image_indicator;
        @BindView(R.id.tv_description)
        TextViewHTML tv_description;

        DescriptionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    class CommonImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vp_common_image)
        ViewPager vp_common_image;
        @BindView(R.id.cpi_image_indicator)
        CirclePageIndicator cpi_image_indicator;

        CommonImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class OtherInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_other_input)
        CustomEditText customEditText;
        /**
         * This holds the watcher added at the last bind, kept so the next bind can detach it
         * before setting text.
         */
        TextWatcher textWatcher;
        /**
         * This view is optional: it stays null when the free-text layout has no tv_prev_input
         * view.
         */
        @Nullable
        @BindView(R.id.tv_prev_input)
        public TextView tvPreviousInput;

        OtherInputHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Collects chosen rows in list order by isChosen alone, whatever their view type. The result
     * is a new list but holds the adapter's own model objects.
     */
    public List getAnswers() {
        List lstAnswer = new ArrayList<>();
        for (int i = 0; i < lstItemOptions.size(); i++) {
            if (lstItemOptions.get(i).isChosen) {
                lstAnswer.add((ItemOptionModel) lstItemOptions.get(i));
            }
        }
        return lstAnswer;
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

    /**
     * This data is handed, together with pageId and the row above, to SurveyHelper each time a
     * free-text row is bound.
     */
    public void setPrevData(List prevData) {
        this.prevData = prevData;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
