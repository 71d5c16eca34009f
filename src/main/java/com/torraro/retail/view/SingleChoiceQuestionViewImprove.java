/*
 * Builds a single-choice survey question whose options appear in a RecyclerView through
 * RVAdapterChoice. The constructor first restores an earlier answer, from the database answer
 * record or, when editing offline, from the offline task list. It then merges any redo data into
 * the comment list, seeds the adapter with the preselected id, and shows a search box for the
 * "city" filter or input type "1". Clicks arrive through onItemClickListener, which records the
 * chosen option and tells an optional ItemActionChangeListener. getAnswerId, getAnswerContent and
 * getOtherComment read the result, preferring the adapter's current row over stored ids.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterChoice;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.NoteModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceQuestionViewImprove extends ChoiceBaseQuestionView implements SingleClickListener {

    private RecyclerView recyclerView;
    private RVAdapterChoice adapterChoice;

    /**
     * Filtered subset shown while searching. It holds the same option objects as lstItemOptions
     * and is cleared and refilled on every text change.
     */
    private List lstItemOptionForSearch = new ArrayList<>();
    /**
     * Id passed in by the caller. It takes precedence over currentSelected when the adapter is
     * seeded and in getAnswerId, and a deselect click clears it.
     */
    private String answerValues;
    public EditText etSearch;
    private boolean isMultipleQuestion;

    /**
     * Answer id restored from saved, offline or redo data. It is used only when answerValues is
     * empty.
     */
    private String currentSelected;
    private View prevAnswerNote;

    private ItemActionChangeListener itemActionChangeListener;

    public ItemOptionModel getItemOptionModelSelected() {
        return itemOptionModelSelected;
    }

    /**
     * Option last clicked or last read by getContent. It is null until then and again after a
     * deselect click.
     */
    private ItemOptionModel itemOptionModelSelected;

    /**
     * Comments restored from saved answercontents, plus any redo content. It is handed to the
     * adapter and made non-null before addRecyclerView runs.
     */
    private List getOtherComment;

    public SingleChoiceQuestionViewImprove(final Activity activity,
                                           String questionTitle,
                                           String questionKey,
                                           String questionNumber,
                                           List lstItemOptions,
                                           String answerValues,
                                           QuestionModel mQuestionModel,
                                           String sectionName,
                                           String questionNote,
                                           boolean isReviewStudyingQuestion, boolean isMultipleQuestion) {
        super(activity, R.layout.view_single_choice_question_improve, questionTitle, questionKey, questionNumber, sectionName, questionNote, mQuestionModel);
        this.mQuestionModel = mQuestionModel;
        this.lstItemOptions = lstItemOptions;
        this.answerValues = answerValues;
        this.isMultipleQuestion = isMultipleQuestion;
        this.recyclerView = view.findViewById(R.id.rcvList);

         prevAnswerNote = view.findViewById(R.id.considerAnswerIdsTV);

        SurveyHelper.Companion.enableAnswerNote(mQuestionModel.show_prev_qty
                , prevAnswerNote
                , mQuestionModel.prevData);

        if(isReviewStudyingQuestion){
            LinearLayout fragmentReviewStudyingQuestionBottomMenuLL = view.findViewById(R.id.fragmentReviewStudyingQuestionBottomMenuLL);
            fragmentReviewStudyingQuestionBottomMenuLL.setVisibility(View.VISIBLE);
        }

        // Resets the inherited answer field. The local QuestionDataModel declared below shadows
        // that name for the rest of the constructor.
        answer = "";

        String surveyId = mQuestionModel.getSurveyId();
        String seqName = mQuestionModel.getQuestionId();
        // In the e-learning flow, an empty survey id or question id falls back to the shared
        // singleton, so the database lookup still has keys.
        if(SurveyQuestionSingleton.getInstance().isFromELearningActivity()){
            if(TextUtils.isEmpty(surveyId)){
                surveyId = DataSingletonHelper.getInstance().surveyId;
            }
            if(TextUtils.isEmpty(seqName)){
                seqName = DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId();
            }
        }

        // The lookup is keyed by survey id, question id and the repeat id taken from the activity,
        // so each repeat reads its own stored answer.
        QuestionDataModel answer = AppHelper.dbHelper.
                getQuestionAnswer(surveyId,seqName,  SurveyHelper.Companion.getRepeatId(activity));


        if(answer != null){
            // A stored "[]" counts as no answer and is not parsed.
            if(!TextUtils.isEmpty(answer.useranswer) && !answer.useranswer.equals("[]")){
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(answer.useranswer, PostAnswerQuestionModel.class);

                // When the stored JSON holds several questions, it is narrowed to the entry for
                // seqName before its answers are read.
                if(KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)){
                    postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(seqName, postAnswerQuestionModel);
                }

                getOtherComment = postAnswerQuestionModel.answercontents;
                // Only the first answer's id becomes the selection.
                if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                    currentSelected = postAnswerQuestionModel.answers.get(0).answerid;
                }
                // update note details
                mQuestionModel.noteModel = postAnswerQuestionModel.note;
                // Note and photos are copied even when null here, whereas the offline branch below
                // keeps the existing values when the saved ones are null.
                mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
            }
        }else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            //We get question offline in the case doing offline
            Gson gson = new Gson();
            // For a multiple question, null is passed as the question id to fetch every record for
            // the record id. KotlinHelper then filters those records by this question's id.
            List<AnswerOfflineModel> answerOfflines = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion ? null : mQuestionModel.getQuestionId());

            if(isMultipleQuestion && answerOfflines != null){
                answerOfflines = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerOfflines);
            }

            if (answerOfflines != null && answerOfflines.size() > 0) {
                // Only the first offline record is parsed, and its questions field supplies the
                // answer.
                PostAnswerModel postAnswerModel = gson.fromJson(answerOfflines.get(0).answer_data, PostAnswerModel.class);
                PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                getOtherComment = postAnswerQuestionModel.answercontents;
                if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                    currentSelected = postAnswerModel.questions.answers.get(0).answerid;
                }
                NoteModel noteModel = postAnswerQuestionModel.note;
                if (noteModel != null) {
                    mQuestionModel.noteModel = noteModel;
                }
                List<String> urls = postAnswerQuestionModel.photoRegardless;
                if (urls != null) {
                    mQuestionModel.photoRegardless = urls;
                }
            }
        }

        // Guarantees a list so redo content can be appended and the adapter never receives null.
        if (getOtherComment == null) {
            getOtherComment = new ArrayList();
        }

        // Redo data on the question model wins. Otherwise the redo list saved in the singleton is
        // used, and that list also overrides currentSelected with its answer id.
        List<AnswerSaleOut> data_redo = mQuestionModel.data_redo;
        if (data_redo != null && !data_redo.isEmpty() && mQuestionModel.data_redo.get(0) != null) {
            getOtherComment.add(mQuestionModel.data_redo.get(0).content);
        }else{
            List<AnswerSaleOut> answerDataRedoSaved = DataSingletonHelper.getInstance().getListAnswerDataRedo(seqName);
            if(answerDataRedoSaved != null && !answerDataRedoSaved.isEmpty() && answerDataRedoSaved.get(0) != null) {
                getOtherComment.add(answerDataRedoSaved.get(0).content);
                currentSelected = answerDataRedoSaved.get(0).answerid;
            }
        }
        // Must run after currentSelected and getOtherComment are settled, because the adapter is
        // seeded with them. adapterChoice is null before this call, so setLearning has to follow
        // it.
        addRecyclerView();

        adapterChoice.setLearning(isReviewStudyingQuestion);
        etSearch = view.findViewById(R.id.et_Search);

        TextWatcher textWatcherSearch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateViewTextChanged(s, before);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Search is shown only when typeFilter is "city" or inputtype is "1". In every other case
        // the box and its vSearch view are hidden.
        if((mQuestionModel.typeFilter != null && mQuestionModel.typeFilter.equals("city")) || (mQuestionModel.inputtype != null && mQuestionModel.inputtype.equals("1"))) {
            etSearch.setVisibility(View.VISIBLE);
            etSearch.addTextChangedListener(textWatcherSearch);

            view.findViewById(R.id.vSearch).setVisibility(View.VISIBLE);
        }else {
            etSearch.setVisibility(View.GONE);
            etSearch.removeTextChangedListener(textWatcherSearch);

            view.findViewById(R.id.vSearch).setVisibility(View.GONE);
        }
    }

    private void addRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);

        adapterChoice = new RVAdapterChoice(mActivity, isMultipleQuestion);
        adapterChoice.setItemInfoList(lstItemOptions);
        adapterChoice.setQuestionModel(mQuestionModel);
        adapterChoice.setGetOtherComment(getOtherComment);
        // Example: answerValues "" and currentSelected "A3" make "A3" the preselected id.
        String codeCheck = answerValues;
        if (TextUtils.isEmpty(answerValues)) {
            codeCheck = currentSelected;
        }
        adapterChoice.setCurrentSelected(codeCheck);
        adapterChoice.setOnItemClickListener(this);

        recyclerView.setPreserveFocusAfterLayout(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.setAdapter(adapterChoice);
        recyclerView.setNestedScrollingEnabled(false);
        // Retains up to one off-screen view per option, so rows scrolled away are kept rather than
        // rebound.
        recyclerView.setItemViewCacheSize(lstItemOptions.size());
        // Nested scrolling is off so that an enclosing scroll container handles scrolling.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    private void updateViewTextChanged(CharSequence s, int before) {
        recyclerView.removeAllViews();
        lstItemOptionForSearch.clear();
        // before > 0 means characters were replaced or deleted, and that hides the vSearch view.
        if (before > 0) {
            try {
                view.findViewById(R.id.vSearch).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < lstItemOptions.size(); i++) {
            // Case-insensitive substring match. Typing "ha" keeps "Hanoi" and "Cha", and empty
            // text keeps every option.
            if (((ItemOptionModel) lstItemOptions.get(i)).getContent().toLowerCase().contains(s.toString().toLowerCase())) {
                lstItemOptionForSearch.add(lstItemOptions.get(i));
            }
        }
        // This adapter keeps the current selection, other comments and click listener.
        String selectedId = getAnswerId();
        // A new adapter is built each time, so its positions index lstItemOptionForSearch rather
        // than the full list.
        adapterChoice = new RVAdapterChoice(mActivity, isMultipleQuestion);
        adapterChoice.setItemInfoList(lstItemOptionForSearch);
        adapterChoice.setQuestionModel(mQuestionModel);
        adapterChoice.setGetOtherComment(getOtherComment);
        adapterChoice.setCurrentSelected(selectedId);
        adapterChoice.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterChoice);
    }

    @Override
    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    public List<ItemOptionModel> getNoAnswers() {
        // Returns a copy of all options minus the selected one, or every option when nothing is
        // selected.
        ArrayList<ItemOptionModel> noAnswers = new ArrayList<ItemOptionModel>(lstItemOptions);
        if (itemOptionModelSelected != null) {
            noAnswers.remove(itemOptionModelSelected);
        }
        return noAnswers;
    }

    /**
     * The adapter's current row wins when it is in range. Otherwise the restored id is used, with
     * answerValues preferred over currentSelected, unless an option was clicked.
     */
    @Override
    public String getAnswerId() {
        String id = "";
        // currentlyPos indexes the adapter's shown list, which after a search is the filtered
        // list. Position 0 therefore maps to the first match, not to the first option overall.
        if (adapterChoice != null && adapterChoice.getCurrentlyPos() != -1 && adapterChoice.getCurrentlyPos() < adapterChoice.getItemCount()) {
            id = adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos()).getId();

        } else if (itemOptionModelSelected == null) {
            // After a deselect click both ids are null, so this returns null.
            id = TextUtils.isEmpty(answerValues) ? currentSelected : answerValues;
        } else {
            id = itemOptionModelSelected.getId();
        }
        return id;
    }

    @Override
    public String getAnswerContent() {
        String otherComment = "";
        // With no clicked option, getContent reads the adapter's row and also sets
        // itemOptionModelSelected. That side effect changes what getAnswerId, getOtherComment and
        // getNoAnswers return afterwards.
        if (itemOptionModelSelected == null) {
            otherComment = getContent();
        } else {
            otherComment = itemOptionModelSelected.getContent();
        }
        return otherComment;
    }

    private String getContent() {
        ItemOptionModel itemOptionModel;
        String content = "";
        if (adapterChoice != null && adapterChoice.getCurrentlyPos() != -1 && adapterChoice.getCurrentlyPos() < adapterChoice.getItemCount()) {
            itemOptionModel = (ItemOptionModel) adapterChoice.getLocationInfoList()
                    .get(adapterChoice.getCurrentlyPos());
            itemOptionModelSelected = itemOptionModel;
            // An option whose others flag is "2" gets its comment appended after a colon. For
            // example, content "Other" with comment "late" gives "Other:late".
            if (itemOptionModel.getOthers().equals("2")) {
                content = itemOptionModel.getContent() + ":" + itemOptionModel.othersComment;
            } else {
                content = itemOptionModel.getContent();
            }
        }
        return content;
    }

    /**
     * Returns the comment of the first shown option with this id only when its flag is "2", and ""
     * otherwise. id1 must not be null, since equals is called on it.
     */
    public String saveOtherComment(String id1) {
        String otherCmt = "";
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (id1.equals(adapterChoice.getLocationInfoList().get(i).getId())) {
                    if (adapterChoice.getLocationInfoList().get(i).getOthers().equals("2")) {
                        return adapterChoice.getLocationInfoList().get(i).othersComment;
                    }
                }

            }
        }
        return otherCmt;
    }

    @Override
    public List<String> getOtherComment() {
        List<String> lsOtherComment = new ArrayList<String>();
        // The selected option's non-empty comment comes first. Otherwise the adapter row's comment
        // is used when its flag is "2", so the list holds at most one entry.
        if (itemOptionModelSelected != null && !TextUtils.isEmpty(itemOptionModelSelected.othersComment)) {
            lsOtherComment.add(itemOptionModelSelected.othersComment);
        } else if (adapterChoice != null && adapterChoice.getCurrentlyPos() != -1 && adapterChoice.getCurrentlyPos() < adapterChoice.getLocationInfoList().size()) {
            if (adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos()).getOthers().equals("2")) {

                lsOtherComment.add(adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos()).othersComment);
            }
        }


        return lsOtherComment;
    }


    /**
     * enable true clears every record of a selection. Otherwise the option at this position in the
     * shown list is stored with its comment. An out-of-range position changes nothing, but the
     * listener is still told.
     */
    @Override
    public void onItemClickListener(int position, View view, String othersComment, boolean enable) {
        if (position < adapterChoice.getLocationInfoList().size()) {
            if (enable) {
                this.itemOptionModelSelected = null;
                this.currentSelected = null;
                this.answerValues = null;
            } else {
                this.itemOptionModelSelected = (ItemOptionModel) adapterChoice.getLocationInfoList().get(position);
                // The comment is written onto the shared option object, so it stays in
                // lstItemOptions and survives a search rebuild.
                this.itemOptionModelSelected.othersComment = othersComment;
            }
        }
        if (itemActionChangeListener != null)
            itemActionChangeListener.onItemChanged();
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    public ItemOptionModel getSelectedItem(String answerIdSelected) {
        // Linear search of the full option list by id. Options with a null id are skipped, and the
        // result is null when nothing matches or the list is empty.
        if (lstItemOptions != null && lstItemOptions.size() > 0) {
            for (ItemOptionModel itemOptionModel : (List<ItemOptionModel>) lstItemOptions) {
                if (itemOptionModel.getId() != null && itemOptionModel.getId().equals(answerIdSelected)) {
                    return itemOptionModel;
                }
            }
        }
        return null;
    }
}
