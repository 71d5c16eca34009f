/*
 * Builds one free-text survey question whose layout and input behaviour depend on the question's
 * inputtype, box count and image-only flag. The input can be a date picker, a live-formatted
 * number, category or brand/product dropdowns, an email with a suffix list, or one or several text
 * boxes. Photos come back through activityResult, are compressed on a one-thread executor, then
 * either kept as local paths while offline or uploaded and kept as server URLs; the adapter and
 * both path lists must stay in step. The host activity must forward results to activityResult, and
 * isWaitingForActivityResult lets only the view that started a request handle it. Getters expose
 * the answer, photos, store, managers and deadline, and checkValidValue decides whether the answer
 * is valid and needs posting.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.activities.CameraActivity;
import com.torraro.retail.activities.EndActivity;
import com.torraro.retail.activities.SelectLocationActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.activities.UsersActivity;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.adapters.ImageFreeTextAdapter;
import com.torraro.retail.dialog.AddNoteDialog;
import com.torraro.retail.easyphotoupload.core.ImageCompressTask;
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.fragment.question.FreeTextQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.IResendVerifySMS;
import com.torraro.retail.interfaces.ITextChange;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerProductModel;
import com.torraro.retail.models.ImageModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.ProductModel;
import com.torraro.retail.models.QuestionCategory;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.ticket.model.ManagerModel;
import com.torraro.retail.utils.AWSHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.ChoosePhotoDialog;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FolderUtil;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LoadingDialog;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.utils.TagsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Acts as the photo adapter's delete listener, so removing an image from the list calls back into
 * onDeleted, which keeps the path lists and files in sync.
 */
public class FreeTextQuestionView extends BaseQuestionView implements ImageFreeTextAdapter.DeletedListener{

    private ImageView imgSelectPhoto , imgSelectPhotoOnly, imgSelectPhotoOnlyBottom;
    public CustomEditText edtFreeText;
    private LinearLayout linearLstPhotos, linearMultipleEditText;
    private final NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    /**
     * CustomEditText boxes created for multi-box questions, in display order. Answers are joined
     * and split in that same order using the ";-" separator.
     */
    private List lstEdit;
    /**
     * Local file paths and uploaded URLs of the attached photos; together their sizes count
     * against maxanswer. The save-task list is filled only when an offline-saved answer is
     * restored for editing.
     */
    private final List mLstLocalPaths = new ArrayList<>(), mLstSaveTaskLocalPaths = new ArrayList<>(), mLstServerPaths = new ArrayList<>();
    public EditText etComment;
    public EditText etTitle;
    private TextView tv_currency_unit;

    public TextView et1, et2;
    public Spinner sp1, sp2;
    private RelativeLayout rlTxt1,rlTxt2;
    /**
     * Index last chosen in the first dropdown, category or brand, set by that dropdown's selection
     * listener.
     */
    public int selectedPosition;
    /**
     * Holds category ids for inputtype 9 or brand names for inputtype 6; indexes line up with the
     * dropdown entries.
     */
    public final List selectId = new ArrayList<>();
    private final List selectName = new ArrayList<>();
    /**
     * Set just before this view starts another activity and cleared on the first result, so
     * results this view did not request are ignored.
     */
    private boolean isWaitingForActivityResult = false;

    private ImageFreeTextAdapter adapter;
    private RecyclerView recyclerView, recyclerViewBottom;
    private ScrollingPagerIndicator recyclerIndicator;
    private ChoosePhotoDialog chooseDialog;
    private PostAnswerQuestionModel postAnswerQuestionModel;
    private LoadingDialog loadingDialog;
    private ExecutorService mExecutorService;
    /**
     * Date chosen in the picker or restored by setSelectedDate; getAnswerFreeText formats this
     * value, not the visible text.
     */
    private Calendar calendar;
    private MyCustomEditTextListener myCustomEditTextListener;
    private boolean isMultipleQuestion;
    private VerifySMSView verifySMSView;
    private SpinnerTypeAbleView spinnerEmail;
    private StoreModel storeModel = null;
    DatePickerDialog datePickerDialog;
    private TextView tvReportingTo, tvPreviousInput, tvAddYourLocation,tvDeadline;
    private List reportingTo = null;
    private FrameLayout flAddYourLocation, flReportingTo,flCopy;
    private ImageView ivAddYourLocation, ivReportingTo;
    private LinearLayout llSelectImageBottom,llPreviousInput,llTicketDeadline;
    private Boolean isTicketType = false;
    private ITextChange iTextChange;
    private ItemActionChangeListener itemActionChangeListener;
    /**
     * Ticket deadline; starts at the current time and is replaced by the default deadline, a
     * picked date, or setDeadline.
     */
    Calendar deadline = Calendar.getInstance();

    public FreeTextQuestionView(Activity activity, String localQuesId, String description, String questionLabel,
            QuestionModel mQuestionModel, String answerValue, String defaultValue, Boolean isMultipleQuestion) {
        // The multiple layout is used when isMultipleQuestion is set; that flag also stops the
        // input field from requesting focus in initData.
        super(activity, isMultipleQuestion ? R.layout.layout_free_text_question_multiple : R.layout.layout_free_text_question,
                localQuesId, description, questionLabel, answerValue, defaultValue, mQuestionModel);
        // A single worker thread runs photo compression tasks one at a time; resetUploadScale
        // shuts it down and activityResult creates a new one when needed.
        this.mExecutorService = Executors.newFixedThreadPool(1);
        this.mQuestionModel = mQuestionModel;
        this.isMultipleQuestion = isMultipleQuestion;
        // isTicketType and mQuestionModel must be set before initView, because
        // isShowVerticalComment reads both to choose the adapter mode and list orientation.
        this.isTicketType = EndActivity.isTicketType();
        initView(localQuesId);

        // Shared click handler for every photo button. It stops without camera permission or once
        // the photos reach maxanswer, then stores the question's embed tags in
        // DataSingletonHelper. It opens the chooser dialog when allow_gallery_image is "1", or the
        // camera directly, then sets the wait flag so the coming result is handled here.
        final View.OnClickListener onSelectPhoto = v -> {
            if (!PermissionUtil.checkCameraPermissionGranted(activity)) {
                return;
            }
            // Passing false selects the >= test, so with maxanswer 3 and three photos already
            // attached the tap only shows the limit dialog.
            if(checkLimitedUploadingPhoto(false)) return;
            DataSingletonHelper.getInstance().setEmbedTagList(mQuestionModel.embedTagList);
            if (mQuestionModel.allow_gallery_image != null && mQuestionModel.allow_gallery_image.equals("1")) {
                chooseDialog = new ChoosePhotoDialog(activity, null);
                if (!TextUtils.isEmpty(mQuestionModel.maxanswer)) {
                    // The limit passed on is the room left, e.g. maxanswer 5 with 2 local and 1
                    // uploaded photo gives 2.
                    chooseDialog.setLimitPhoto(limitPhotoToCamera());
                }
                chooseDialog.setShowAlbum(true);
                chooseDialog.showDialog();
            } else {
                openCamera();
            }

            handleItemChange();
            isWaitingForActivityResult = true;

        };
        imgSelectPhoto.setOnClickListener(onSelectPhoto);
        imgSelectPhotoOnly.setOnClickListener(onSelectPhoto);
        // The bottom photo button is wired only on ticket screens, where initView also sets up the
        // bottom photo list.
        if(isTicketType){
            imgSelectPhotoOnlyBottom.setOnClickListener(onSelectPhoto);
        }
        // Touch handler for text fields: notifies the item listener, then scrolls the ScrollView
        // two levels above this view to its bottom 800 ms later. If those parents are not a
        // ScrollView the cast fails and the exception is swallowed. Returning false leaves the
        // touch unconsumed, so the field still gets focus and the cursor.
        final View.OnTouchListener scroll = (v, event) -> {
                try {
                    handleItemChange();
                    ScrollView sv = (ScrollView) view.getParent().getParent();
                    sv.postDelayed(() -> {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                        Log.d("FreeTextQuestionView", "Into Text Touch.=====>");
                    }, 800);
                } catch (Exception e) {
                }
                return false;
        };


        // Runs after initView because it configures the views found there, and it needs the scroll
        // handler for any extra boxes it inflates.
        initData(scroll);

        edtFreeText.setOnTouchListener(scroll);
        AppHelper.setupUIwithTouch(view, mActivity);

        initPreviousInput();
        initAddYourLocation();
        initReportingTo();
        initDeadline();

        // This check reads the photo button visibility that initData set, so it must stay after
        // initData.
        if (isTicketTypeAndShowImage()) {
            enableSelectPhotoAtBottom(true);
        }
    }

    /**
     * Image-only questions show the standalone photo button and hide the main text field, adding a
     * comment box for type 8 or a category dropdown for type 9. Other questions get a date,
     * numeric, dropdown, email or text setup chosen by inputtype.
     */
    private void initData(View.OnTouchListener scroll) {
        if (mQuestionModel != null) {
            if (mQuestionModel.isImageonly()) {
                // Type 8 shows the comment box; when location is shown it becomes a 7-line
                // multi-line field with the location hint.
                if (mQuestionModel.inputtype.equals("8")) {
                    etComment.setVisibility(View.VISIBLE);
                    if (FreeTextQuestionFragment.isShowLocation(mQuestionModel)) {
                        etComment.setHint(getResources().getString(R.string.txt_type_location));
                        etComment.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        etComment.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        etComment.setGravity(Gravity.TOP | Gravity.LEFT);
                        etComment.setSingleLine(false);
                        etComment.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        etComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        etComment.setLines(7);
                        etComment.setMaxLines(7);
                        etComment.setVerticalScrollBarEnabled(true);
                        etComment.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
                    }

                    if (FreeTextQuestionFragment.isShowTitle(mQuestionModel)) {
                        etTitle.setVisibility(View.VISIBLE);
                    }
                    if(isShowVerticalComment() && recyclerIndicator != null) {
                        recyclerIndicator.setVisibility(View.GONE);
                    }
                } else if (mQuestionModel.inputtype.equals("9")) {
                    rlTxt1.setVisibility(View.VISIBLE);
                    showDropdown(mQuestionModel.categories);
                }
                imgSelectPhoto.setVisibility(View.GONE);

                edtFreeText.setVisibility(View.GONE);
                imgSelectPhotoOnly.setVisibility(View.VISIBLE);

            } else {
                switch (mQuestionModel.inputtype) {
                    // Types 1, 2 and 54 make the field a click target that opens a date picker
                    // instead of taking typed text.
                    case "1":
                    case "2":
                    case "54":
                        edtFreeText.setFocusable(false);
                        edtFreeText.setOnClickListener(v -> {
                            // The dialog is built once, on the first click, starting at calendar's
                            // date at that moment; later changes to calendar or to the limits do
                            // not reach it. Type 54 and the disallow-future setting cap the date
                            // at now, and disallow-past makes now the minimum.
                            if (datePickerDialog == null) {
                                datePickerDialog = new DatePickerDialog(mActivity, myDateListener,
                                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH));
                                if(mQuestionModel.inputtype.equals("54")) {
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                }
                                if(isDisallowFuture(mQuestionModel.setting)){
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                }
                                if (isDisallowPass(mQuestionModel.setting)) {
                                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                                }
                            }
                            datePickerDialog.show();
                            handleItemChange();
                        });

                        // With long click off, the text menu is not offered on the date field, so
                        // text cannot be pasted into it that way.
                        edtFreeText.setLongClickable(false);

                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);
                        imgSelectPhoto.setVisibility(View.GONE);
                        break;
                    case "3":
                    case "4":
                    case "5":
                    case "50":
                    case "52":
                    case "70":
                        // Types 3, 4, 5 and 70 accept only digits plus '.' and ','; types 50 and
                        // 52 get a plain number keyboard with no extra filter.
                        if(mQuestionModel.inputtype.equals("3")
                                || mQuestionModel.inputtype.equals("4")
                                || mQuestionModel.inputtype.equals("5")
                                ||mQuestionModel.inputtype.equals("70")) {
                            edtFreeText.setInputType(InputType.TYPE_CLASS_NUMBER |
                                    InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                            edtFreeText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                        } else {
                            edtFreeText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        if (!isMultipleQuestion)
                            edtFreeText.requestFocus();

                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);
                        tv_currency_unit.setVisibility(View.VISIBLE);
                        imgSelectPhoto.setVisibility(View.GONE);

                        // Only types 3, 4, 5 and 70 get the formatting watcher, which rewrites the
                        // field's text on each change.
                        if(mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4")
                                 || mQuestionModel.inputtype.equals("70")
                                 || mQuestionModel.inputtype.equals("5")){

                            edtFreeText.addTextChangedListener(myCustomEditTextListener);
                        }
                        break;
                    // Type 6 hides the text box and comment box and shows both dropdowns: brands
                    // first, then the products of the chosen brand.
                    case "6":

                        edtFreeText.setVisibility(View.GONE);
                        etComment.setVisibility(View.GONE);
                        imgSelectPhotoOnly.setVisibility(View.GONE);

                        rlTxt1.setVisibility(View.VISIBLE);
                        rlTxt2.setVisibility(View.VISIBLE);

                        imgSelectPhoto.setVisibility(View.GONE);
                        showDropdown1(mQuestionModel.answerProductModel);
                        imgSelectPhoto.setVisibility(View.GONE);
                        break;
                    // Type 51 keeps the layout's default text field and only hides the inline
                    // photo icon.
                    case "51":
                        imgSelectPhoto.setVisibility(View.GONE);
                        break;
                    // Type 53 uses an email input type and shows the suffix list when the question
                    // setting enables it.
                    case "53":
                        edtFreeText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                        imgSelectPhoto.setVisibility(View.GONE);
                        if (!isMultipleQuestion)
                            edtFreeText.requestFocus();

                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);

                        enableEmailList(isUseEmailList());
                        break;
                    default:
                        // With more than one box, one inflated CustomEditText per box is added and
                        // collected in lstEdit; freeanswertype 0 makes each a 4-line multi-line
                        // field.
                        if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
                            edtFreeText.setVisibility(View.GONE);
                            imgSelectPhoto.setVisibility(View.GONE);

                            for (int i = 0; i < mQuestionModel.numberofbox; i++) {
                                View view = mActivity.getLayoutInflater().inflate(R.layout.layout_custome_multiple_edittext, null);
                                CustomEditText et = view.findViewById(R.id.edtFreeText);
                                // A row without the expected field is still added to the layout
                                // but not to lstEdit, so the answer getters and validation never
                                // read it.
                                if (et != null) {
                                    et.setHint(mActivity.getResources().getString(R.string.hint_com));
                                    et.setTextSize(15.5f);
                                    et.setOnTouchListener(scroll);
                                    if (mQuestionModel.freeanswertype == 0) {
                                        et.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        et.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        et.setGravity(Gravity.TOP | Gravity.LEFT);
                                        et.setSingleLine(false);
                                        et.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                        et.setLines(4);
                                        et.setMaxLines(4);
                                        et.setVerticalScrollBarEnabled(true);
                                        et.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
                                    }
                                    lstEdit.add(et);
                                }
                                linearMultipleEditText.addView(view);
                            }

                        } else if(mQuestionModel.numberofbox == 1){
                            // With exactly one box, freeanswertype 0 gives a 4-line field whose
                            // inline photo icon follows show_photo_icon being "1". Any other value
                            // gives one line where the Done key clears focus.
                            edtFreeText.setVisibility(View.VISIBLE);

                            if (mQuestionModel.freeanswertype == 0) { // nhap nhieu dong
                                imgSelectPhoto.setVisibility(View.VISIBLE);
                                edtFreeText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                edtFreeText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                edtFreeText.setGravity(Gravity.TOP | Gravity.LEFT);
                                edtFreeText.setSingleLine(false);
                                edtFreeText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                edtFreeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                edtFreeText.setLines(4);
                                edtFreeText.setMaxLines(4);
                                edtFreeText.setVerticalScrollBarEnabled(true);
                                edtFreeText.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);

                                boolean isShow = "1".equals(mQuestionModel.show_photo_icon);
                                imgSelectPhoto.setVisibility(isShow? View.VISIBLE : View.GONE);
                            } else { // nhap 1 dong
                                imgSelectPhoto.setVisibility(View.GONE);
                                edtFreeText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                edtFreeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        edtFreeText.clearFocus();
                                        // Returning false lets the keyboard still run its default
                                        // Done handling after focus is cleared.
                                        return false;
                                    }
                                });
                            }
                        }
                        else {
                            // A box count below 1 falls back to a plain single-line capitalised
                            // text field.
                            edtFreeText.setVisibility(View.VISIBLE);
                            edtFreeText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
                        }

                        if (!isMultipleQuestion)
                            edtFreeText.requestFocus();

                        rlTxt1.setVisibility(View.GONE);
                        rlTxt2.setVisibility(View.GONE);
                        break;
                }

                // Every non-image-only type ends with the comment box and the standalone photo
                // button hidden.
                etComment.setVisibility(View.GONE);
                imgSelectPhotoOnly.setVisibility(View.GONE);
            }
        }

        edtFreeText.setTextSize(15.5f);
        // Existing local files are listed only while the task runs offline; entries whose file is
        // missing are added as server paths.
        if (postAnswerQuestionModel != null && postAnswerQuestionModel.urlimage != null) {
            for (int i = 0; i < postAnswerQuestionModel.urlimage.size(); i++) {
                if (!TextUtils.isEmpty(postAnswerQuestionModel.urlimage.get(i))) {
                    if (new File(postAnswerQuestionModel.urlimage.get(i)).exists()) {
                        if (((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
                            adapter.addPathImage(postAnswerQuestionModel.urlimage.get(i));
                            mLstLocalPaths.add(postAnswerQuestionModel.urlimage.get(i));
                        }
                    } else
                        addRowPhoto(null, postAnswerQuestionModel.urlimage.get(i));
                }
            }
        }
    }

    /**
     * Looks up the child views of the inflated layout and builds the photo adapter, page indicator
     * and loading dialog; it must run before any method that touches these fields.
     */
    private void initView(String localQuesId) {
        lstEdit = new ArrayList();
        calendar = Calendar.getInstance();

        edtFreeText = view.findViewById(R.id.edtFreeText);
        imgSelectPhoto = view.findViewById(R.id.imgSelectPhoto);
        imgSelectPhotoOnlyBottom = view.findViewById(R.id.imgSelectPhotoOnlyBottom);
        imgSelectPhotoOnly = view.findViewById(R.id.imgSelectPhotoOnly);

        LinearLayout linearPhoto = view.findViewById(R.id.linearPhoto);
        etComment = view.findViewById(R.id.etComment);
        etTitle = view.findViewById(R.id.etTitle);

        rlTxt1 = view.findViewById(R.id.rl_txt1);
        rlTxt2 = view.findViewById(R.id.rl_txt2);

        et1 = view.findViewById(R.id.et1);
        sp1 = view.findViewById(R.id.sp1);
        et2 = view.findViewById(R.id.et2);
        tv_currency_unit = view.findViewById(R.id.tv_currency_unit_ques_free);
        sp2 = view.findViewById(R.id.sp2);
        verifySMSView = view.findViewById(R.id.verifySMSView);

        // The tag includes localQuesId, so each question's photo container carries a distinct tag.
        linearPhoto.setTag("baseQuestionViewFreeTextPhotoById" + localQuesId);
        linearLstPhotos = view.findViewById(R.id.linear_lst_photos);
        myCustomEditTextListener = new MyCustomEditTextListener(edtFreeText);
        linearMultipleEditText = view.findViewById(R.id.linear_multi_edittext);
        spinnerEmail = view.findViewById(R.id.spinnerEmail);


        // The adapter mode and the list direction both follow isShowVerticalComment: vertical for
        // type 8 comment lists, horizontal otherwise.
        if(isShowVerticalComment()){
            recyclerView = view.findViewById(R.id.recyclerViewPhoto);

            adapter = new ImageFreeTextAdapter(mActivity, new ArrayList<>(), this, false, isShowVerticalComment());

            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(mActivity, isShowVerticalComment()?LinearLayoutManager.VERTICAL:RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerIndicator = view.findViewById(R.id.recyclerIndicator);
            recyclerIndicator.attachToRecyclerView(recyclerView);
            recyclerIndicator.setDotColor(AppUtils.getColor(mActivity, R.color.unselect_ticket_select_image));
            recyclerIndicator.setSelectedDotColor(AppUtils.getColor(mActivity, R.color.unselect_ticket_select_image));

            // On ticket screens the bottom RecyclerView gets the same adapter, so both lists show
            // the same photo set.
            if(isTicketType){
                llSelectImageBottom = view.findViewById(R.id.llSelectImageBottom);
                recyclerViewBottom = view.findViewById(R.id.recyclerViewPhotoBottom);
                recyclerViewBottom.setAdapter(adapter);
            }

        } else {
            recyclerView = view.findViewById(R.id.recyclerViewPhoto);

            adapter = new ImageFreeTextAdapter(mActivity, new ArrayList<>(), this, false, isShowVerticalComment());

            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(mActivity, isShowVerticalComment()?LinearLayoutManager.VERTICAL:RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerIndicator = view.findViewById(R.id.recyclerIndicator);
            recyclerIndicator.attachToRecyclerView(recyclerView);
            recyclerIndicator.setDotColor(AppUtils.getColor(mActivity, R.color.unselect_ticket_select_image));
            recyclerIndicator.setSelectedDotColor(AppUtils.getColor(mActivity, R.color.unselect_ticket_select_image));
            if(isTicketType) {
                llSelectImageBottom = view.findViewById(R.id.llSelectImageBottom);
                recyclerViewBottom = view.findViewById(R.id.recyclerViewPhotoBottom);
                recyclerViewBottom.setAdapter(adapter);
            }
        }

        // Touches outside and the back key cannot close the loading dialog; only dismissLoading
        // closes it.
        loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        });

        llPreviousInput = view.findViewById(R.id.llPreviousInput);
        tvPreviousInput = view.findViewById(R.id.tvPreviousInput);
        flCopy = view.findViewById(R.id.flCopy);

        flAddYourLocation = view.findViewById(R.id.flAddYourLocation);
        tvAddYourLocation = view.findViewById(R.id.tvAddYourLocation);
        ivAddYourLocation = view.findViewById(R.id.ivAddYourLocation);

        flReportingTo = view.findViewById(R.id.flReportingTo);
        tvReportingTo = view.findViewById(R.id.tvReportingTo);
        ivReportingTo = view.findViewById(R.id.ivReportingTo);

        llTicketDeadline = view.findViewById(R.id.llTicketDeadline);
        tvDeadline = view.findViewById(R.id.tvDeadline);
    }
    /**
     * Fills the first dropdown with category names and keeps their ids in selectId at the same
     * indexes. Choosing an entry copies its name into et1 and records the index in
     * selectedPosition.
     */
    private void showDropdown(ArrayList categories) {

        for (int i = 0; i < categories.size(); i++) {
            selectId.add(((QuestionCategory) categories.get(i)).categoryid);
            selectName.add(((QuestionCategory)categories.get(i)).name);
        }

        CustomSpinnerIconAdapter<String> spinnerArrayAdapter = new CustomSpinnerIconAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, selectName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp1.setAdapter(spinnerArrayAdapter);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    et1.setText(mQuestionModel.categories.get(position).name);
                    selectedPosition = position;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Tells whether the attached photos pass maxanswer and shows the limit dialog if so; no limit
     * means false. With isNeedRemove the test is strictly greater: for maxanswer 3, three photos
     * pass and four fail. Without it the test is greater-or-equal, used before adding, so three
     * photos already block a fourth.
     */
    public boolean checkLimitedUploadingPhoto(boolean isNeedRemove) {
        boolean isReached = false;
        if(TextUtils.isEmpty(mQuestionModel.maxanswer)) return false;
        if(isNeedRemove){
            isReached = mLstLocalPaths.size() + mLstServerPaths.size() > Integer.parseInt(mQuestionModel.maxanswer);
            if(isReached) showLimitedUploadingPhoto();
        }else {
            isReached = mLstLocalPaths.size() + mLstServerPaths.size() >= Integer.parseInt(mQuestionModel.maxanswer);
            if(isReached) showLimitedUploadingPhoto();
        }
        return isReached;
    }

    /**
     * Room left for photos: maxanswer minus the local and uploaded counts, e.g. 4 - (1 + 1) = 2.
     * maxanswer is read as an integer here.
     */
    private int limitPhotoToCamera(){
        int numPhotoAllowToCamera = Integer.parseInt(mQuestionModel.maxanswer) - (mLstLocalPaths.size() + mLstServerPaths.size());
        return numPhotoAllowToCamera;
    }

    /**
     * Brand dropdown for type 6: brand names go into selectId and are shown. Choosing a brand sets
     * et1, records the index and rebuilds the product dropdown for that brand.
     */
    private void showDropdown1(ArrayList answerProductModel) {

        for (int i = 0; i < answerProductModel.size(); i++) {
            selectId.add(((AnswerProductModel) answerProductModel.get(i)).brandname);
        }

        CustomSpinnerIconAdapter<String> spinnerArrayAdapter = new CustomSpinnerIconAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, selectId);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp1.setAdapter(spinnerArrayAdapter);

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    et1.setText(mQuestionModel.answerProductModel.get(position).brandname);
                    selectedPosition = position;
                    showDropdown2(mQuestionModel.answerProductModel.get(position).products);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * The product dropdown is rebuilt on each brand choice from that brand's products; choosing
     * one copies its name into et2.
     */
    private void showDropdown2(final ArrayList products) {

        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            list.add(((ProductModel)products.get(i)).productname);
        }
        CustomSpinnerIconAdapter<String> spinnerArrayAdapter = new CustomSpinnerIconAdapter<String>(mActivity,
                android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp2.setAdapter(spinnerArrayAdapter);

        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    et2.setText(((ProductModel) products.get(position)).productname);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Starts the camera screen with request 555, passing the room left as limitPhoto, then sets
     * the setGotoOtherApp preference flag. A failure to start is only logged.
     */
    private void openCamera() {
        Intent i = new Intent(mActivity, CameraActivity.class);
        try {
            i.putExtra("limitPhoto", limitPhotoToCamera());
            mActivity.startActivityForResult(i, 555);
        } catch (Exception e) {
            GeneralHelper.showLogcat("TEST CM", e.toString());
        }

        PreferenceHelper.getInstance(mActivity).setGotoOtherApp(true);
    }

    /**
     * Handles results this view asked for: 667 carries a store and may also carry selected users,
     * 668 carries selected reporting-to users, and 444 and 555 carry photo paths. Photos from 555
     * with the custom-camera setting skip compression. All other photos are compressed on the
     * executor while the loading dialog shows.
     */
    public void activityResult(final int requestCode, final Intent data) {
        // The flag is cleared first, so a second result, or one meant for another view, is
        // dropped.
        if (!isWaitingForActivityResult) return;
        isWaitingForActivityResult = false;

        if(requestCode == 667){
            if (data != null) {
                Bundle args =  data.getExtras();
                if(args != null){
                    String jsonData = null;
                    jsonData = args.getString("store_model");
                    if(jsonData != null) {
                        try {
                            Gson gs = new Gson();
                            storeModel = gs.fromJson(jsonData, StoreModel.class);
                            setSelectedStore(storeModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Request 667 also passes through this block, so a location result can carry a
        // selected_user list as well.
        if(requestCode == 667 || requestCode == 668){
            if (data != null) {
                Bundle args =  data.getExtras();
                if(args != null){
                    String jsonData = null;
                    jsonData = args.getString("selected_user");
                    if(jsonData != null) {
                        try {
                            Gson gs = new Gson();
                            Type type = new TypeToken<ArrayList<ManagerModel>>() {}.getType();
                            reportingTo = gs.fromJson(jsonData, type);
                            setSelectedReportingTo(reportingTo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // A result with no data or an empty selection returns before the loading dialog is shown.
        if (requestCode == 444 || requestCode == 555) {
            if (data == null)
                return;

            try {

                final ArrayList<String> mListSelectedPhotos = data.getStringArrayListExtra("selectedItems");
                if (mListSelectedPhotos == null || mListSelectedPhotos.isEmpty())
                    return;

                // The full list is registered with TagsUtil first; everything shown or stored
                // afterwards goes through photoWithoutOriginal.
                TagsUtil.Companion.addOriginalPhotos(mListSelectedPhotos);

                if (requestCode == 555
                        && DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                        && DataSingletonHelper.getInstance().getMobileOtherSetting().isCustomCamera()) {

                    // Offline, the local paths are kept for a later upload by syncOfflineToOnline;
                    // online, the photos are uploaded at once and their local files deleted after
                    // a successful upload.
                    if(((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
                        adapter.addMultiPathImage(TagsUtil.Companion.photoWithoutOriginal(mListSelectedPhotos));
                        mLstLocalPaths.addAll(TagsUtil.Companion.photoWithoutOriginal(mListSelectedPhotos));

                        mActivity.runOnUiThread(this::dismissLoading);
                    } else {
                        uploadMultiImage(mListSelectedPhotos, true);
                    }

                } else {
                    // The compression callbacks update the UI through runOnUiThread. An empty
                    // result shows a generic error. On success the compressed files are stored or
                    // uploaded as above, and for request 555 the source photos are deleted,
                    // leaving only the compressed copies.
                    final ImageCompressTask imageCompressTask = new ImageCompressTask(mActivity, mListSelectedPhotos, null, new IImageCompressTaskListener() {
                        @Override
                        public void onComplete(List<String> compressed) {
                                    // Delete annotation file if any
                                    FolderUtil.Companion.deletedAnnotatePhotosAfterCompressing(mListSelectedPhotos, mActivity);
                                    if (compressed == null || compressed.isEmpty()) {
                                        mActivity.runOnUiThread(() -> {
                                            Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, mActivity.getString(R.string.some_thing_went_wrong));
                                            if (dialog != null)
                                                dialog.show();
                                            dismissLoading();
                                        });
                                    } else {
                                        if(((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {

                                            adapter.addMultiPathImage(TagsUtil.Companion.photoWithoutOriginal(compressed));
                                            mLstLocalPaths.addAll(TagsUtil.Companion.photoWithoutOriginal(compressed));

                                            mActivity.runOnUiThread(() -> dismissLoading());
                                        } else {
                                            uploadMultiImage(compressed, true);
                                        }

                                        if(requestCode == 555) deletedPhotos(mListSelectedPhotos);
                                    }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mActivity.runOnUiThread(() -> {
                                Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, throwable.getMessage());
                                if (dialog != null)
                                    dialog.show();
                                dismissLoading();
                            });
                        }
                    });


                    // The executor is null after resetUploadScale, so a new single thread is
                    // created before a compression when needed.
                    if (null == mExecutorService) {
                        mExecutorService = Executors.newFixedThreadPool(1);
                    }
                    // The compression error path closes this dialog; after success it closes once
                    // the paths are stored or the upload finishes.
                    showLoading();
                    mExecutorService.execute(imageCompressTask);
                }

            } catch (Exception e) {
                AppUtils.logD("activityResult " + e.getMessage());
            }
        }
    }

    /**
     * Uploads the files either to S3 through AWSHelper or through the HTTP client, then adds the
     * returned URLs to the adapter and the server list. When _needToRemovedCompress is true the
     * given local files are deleted after a successful upload; syncOfflineToOnline passes false.
     */
    private void uploadMultiImage(final List<String> mListSelectedPhotos, final boolean _needToRemovedCompress){
        if(AWSHelper.Companion.isUseAWSS3()){
            AWSHelper.Companion.uploadFiles(
                    mActivity,
                    mListSelectedPhotos,
                    paths -> {
                        // The S3 callbacks return null to satisfy the Kotlin Unit-returning
                        // lambdas.
                        onUploadPhotosSuccess(paths);
                        checkToDeleteLocalPhotos(_needToRemovedCompress, mListSelectedPhotos);
                        mActivity.runOnUiThread(this::dismissLoading);
                        return null;
                    },
                    error -> {
                        mActivity.runOnUiThread(this::dismissLoading);
                        DialogHelper.Companion.showDialogMessage(mActivity, error);
                        return null;
                    }
            );
        } else {
            BaseObserver baseObserverUploadImageSigleImageNew = new BaseObserver<String>(true) {
                @Override
                public void onFailure(Throwable t, String errorBody) {
                    if (mActivity == null) {
                        return;
                    }
                    // A missing file shows a fixed message. Other failures show the failure popup
                    // only when the message is exactly "ERROR"; otherwise they just close the
                    // loading dialog.
                    if (t instanceof FileNotFoundException) {
                        mActivity.runOnUiThread(() -> {
                            dismissLoading();
                            Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, "File not found");
                            if (dialog != null)
                                dialog.show();
                        });
                    } else {
                        mActivity.runOnUiThread(() -> {
                            dismissLoading();
                            if ("ERROR".equals(t.getMessage())) {
                                showPopupUploadFailure(errorBody);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(JSONObject response, String content) {
                    if (mActivity == null)
                        return;
                    mActivity.runOnUiThread(() -> {
                        dismissLoading();
                        Gson gson = new Gson();
                        try {
                            SaveFileRetailAllowMultiple resObj = gson.fromJson(content, SaveFileRetailAllowMultiple.class);
                            if (resObj != null) {
                                // Result 1 means success; any other result shows the server's
                                // message. After any parsed response, resetUploadScale shuts the
                                // executor and closes the loading dialog.
                                if (resObj.getResult() == 1) {
                                    onUploadPhotosSuccess(resObj.getEncodeURLs());
                                    checkToDeleteLocalPhotos(_needToRemovedCompress, mListSelectedPhotos);
                                } else {
                                    DialogUtils.showAlertDialogOneButton(mActivity, resObj.msg, null, true);
                                }
                            }
                            resetUploadScale();
                        } catch (Exception e) {
                            Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, mActivity.getString(R.string.some_thing_went_wrong));
                            if (dialog != null)
                                dialog.show();
                        }
                    });
                }
            };
            baseObserverUploadImageSigleImageNew.setIsSupportOffline(true);
            HttpRetrofitClientBase.getInstance().executeUploadMultiImages(mListSelectedPhotos, baseObserverUploadImageSigleImageNew);
        }

    }

    /**
     * Posts to the UI thread because upload callbacks may arrive on another thread; the adapter
     * and the server list get the same filtered paths.
     */
    void onUploadPhotosSuccess(List<String> paths) {
        if (mActivity == null) return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMultiPathImage(TagsUtil.Companion.photoWithoutOriginal(paths));
                mLstServerPaths.addAll(TagsUtil.Companion.photoWithoutOriginal(paths));
            }
        });
    }

    void checkToDeleteLocalPhotos(Boolean needToRemovedCompress, List<String> listSelectedPhotos) {
        if (needToRemovedCompress) deletedPhotos(listSelectedPhotos);
    }

    /**
     * Deletes each non-empty path that exists on disk; missing files and failed deletes are
     * skipped silently, and only successful deletes are logged.
     */
    public static void deletedPhotos(List<String> listSelectedPhotos) {
        for (String delPath : listSelectedPhotos) {

            if(!TextUtils.isEmpty(delPath)) {
                final File file = new File(delPath);
                if (file != null && file.exists()) {
                    if (file.delete()) {
                        Log.i(FreeTextQuestionView.class.getSimpleName(), " File deleted compress: " + delPath);
                    }
                }
            }
        }
    }

    /**
     * Restores a saved answer. Image models are copied into the adapter, then each urlimage entry
     * is sorted. With isOffline and the offline task list in edit, local files go into both local
     * lists without an adapter row. Online, they become local rows if the file exists. URL entries
     * and urlOnlineImages URLs become server rows, other entries are dropped, and with isOffline
     * the local paths are then uploaded.
     */
    public void setPostAnswerQuestionModel(PostAnswerQuestionModel postAnswerQuestionModel, boolean isOffline) {
        this.postAnswerQuestionModel = postAnswerQuestionModel;
        if (postAnswerQuestionModel.imageModels != null) {
            addImageModels(postAnswerQuestionModel.imageModels);
        }
        if (postAnswerQuestionModel.urlimage != null) {
            for (int i = 0; i < postAnswerQuestionModel.urlimage.size(); i++) {
                if (AppUtils.hasLocalImage(postAnswerQuestionModel.urlimage.get(i))) {
                    if (isOffline) {
                        if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                            mLstLocalPaths.add(postAnswerQuestionModel.urlimage.get(i));
                            if (mLstSaveTaskLocalPaths != null) {
                                mLstSaveTaskLocalPaths.add(postAnswerQuestionModel.urlimage.get(i));
                            }
                        }
                    } else {
                        addRowPhoto(postAnswerQuestionModel.urlimage.get(i), null);
                    }
                } else {
                    if (AppUtils.isURL(postAnswerQuestionModel.urlimage.get(i))) {
                        addRowPhoto(null, postAnswerQuestionModel.urlimage.get(i));
                    }
                }
            }
        }

        if (postAnswerQuestionModel.urlOnlineImages != null) {
            for (int i = 0; i < postAnswerQuestionModel.urlOnlineImages.size(); i++) {
                if (AppUtils.isURL(postAnswerQuestionModel.urlOnlineImages.get(i))) {
                    addRowPhoto(null, postAnswerQuestionModel.urlOnlineImages.get(i));
                }
            }
        }

        if (isOffline)
            syncOfflineToOnline();
    }

    @Override
    public void onItemClicked(String imgUrl) {
        // do nothing
    }

    /**
     * Uploads a copy of the local paths and clears the list at once; the copy keeps the clear from
     * emptying the list the upload reads. On success the images come back as server URLs, and the
     * files are kept because false is passed.
     */
    public void syncOfflineToOnline() {

        if (mLstLocalPaths != null && !mLstLocalPaths.isEmpty()) {
            showLoading();
            uploadMultiImage(new ArrayList<>(mLstLocalPaths), false);
            mLstLocalPaths.clear();
        }
    }

    /**
     * Adds every non-empty entry as a server path without checking its form.
     */
    public void setImages(List<String> images) {
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (!TextUtils.isEmpty(images.get(i))) {
                    addRowPhoto(null, images.get(i));
                }
            }

        }
    }

    /**
     * Non-empty entries that look like URLs become server paths; others become local paths, added
     * only if the file exists.
     */
    public void setLocalImages(List<String> images) {
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (!TextUtils.isEmpty(images.get(i))) {
                    if (AppUtils.isURL(images.get(i))) {
                        addRowPhoto(null, images.get(i));
                    } else {
                        addRowPhoto(images.get(i), null);
                    }
                }
            }
        }
    }

    /**
     * Selects the first category whose name equals categoryName exactly; null, empty or unknown
     * names leave the selection unchanged.
     */
    public void setSpinner(String categoryName) {
        if (categoryName == null || categoryName.equals(""))
            return;
        if (selectName != null && selectName.size() > 0 && sp1 != null) {
            for (int i = 0; i < selectName.size(); i++) {
                if (((String) selectName.get(i)).equals(categoryName)) {
                    sp1.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Splits on the literal ";-" and fills the boxes in order. Java's split drops trailing empty
     * parts, so "a;-;-" gives one part and only the first box is set. Parts beyond the box count
     * are ignored, and boxes past the last part keep their text.
     */
    public void setTextForBoxes(String answerValue) {
        String[] lst = answerValue.split("\\;-");
        for (int i = 0; i < lstEdit.size(); i++) {
            if (i < lst.length)
                ((CustomEditText) lstEdit.get(i)).setText(lst[i]);
        }
    }

    /**
     * One of the two paths is expected: a local path is added only if its file exists, a server
     * path always.
     */
    private void addRowPhoto(String pathLocal, String pathServer) {

        if (pathServer == null) {

            // check whether the  photo is there or not
            File rawImage1 = new File(pathLocal);
            if (rawImage1.exists()) {
                adapter.addPathImage(pathLocal);
                mLstLocalPaths.add(pathLocal);
            }
        } else {
            adapter.addPathImage(pathServer);
            mLstServerPaths.add(pathServer);
        }
    }

    /**
     * Dismissing is skipped when the activity is destroyed or finishing, since the dialog belongs
     * to that activity.
     */
    private void dismissLoading() {
        if (mActivity != null) {
            if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Multi-box answers join the box texts with ";-", empty boxes included, so boxes "a", "" and
     * "c" give "a;-;-c". Single-field answers come from edtFreeText, with number, email and date
     * adjustments.
     */
    public String getAnswerFreeText() {
        String value = "";
        if (mQuestionModel.numberofbox > 1 && mQuestionModel.isImageonly()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < lstEdit.size(); i++) {
                if (i > 0) {
                    stringBuilder.append(";-");
                    stringBuilder.append(((CustomEditText) lstEdit.get(i)).getText());
                } else {
                    stringBuilder.append(((CustomEditText) lstEdit.get(i)).getText());
                }
            }
            value = stringBuilder.toString();
        } else if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean hasValue = false;

            for (int i = 0; i < lstEdit.size(); i++) {
                if (!TextUtils.isEmpty(((CustomEditText) lstEdit.get(i)).getText())) {

                    hasValue = true;
                }
                if (i > 0) {
                    stringBuilder.append(";-");
                    stringBuilder.append(((CustomEditText) lstEdit.get(i)).getText());
                } else {
                    stringBuilder.append(((CustomEditText) lstEdit.get(i)).getText());
                }
            }
            value = stringBuilder.toString();

        } else {
            String temValue = "";
            if (edtFreeText.getText() != null) {
                temValue = edtFreeText.getText().toString();
            }
            value = temValue;

            try{
                if ((mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4")
                        || mQuestionModel.inputtype.equals("5") || mQuestionModel.inputtype.equals("70"))
                        && value.length() > 0) {
                    // Drops a dangling decimal point when the first '.' is the last character, so
                    // "12." becomes "12" while "1.5" is unchanged.
                    if (value.indexOf('.') == value.length() - 1) {
                        value = value.substring(0, value.length() - 1);
                    }
                }

                // With the email list in use, the answer is the typed name plus the chosen suffix.
                if (mQuestionModel.inputtype.equals("53") && isUseEmailList()){
                    return getEmailAddress();
                }

                // For calendar types a non-blank field is replaced by calendar formatted as
                // dd/MM/yyyy in English, so the stored form does not depend on how the field
                // displays the date.
                if(FreeTextQuestionFragment.isCalendar(mQuestionModel.inputtype)){
                    if(!value.isBlank()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        value = sdf.format(calendar.getTime());
                    }
                }

            }catch (Exception e){
            }
        }

        return value;
    }

    /**
     * These getters return the live lists, not copies, so callers see later changes.
     */
    public List<String> getAnswerLstPathPhotosServer() {
        return mLstServerPaths;
    }

    public List<String> getAnswerLstPathPhotosLocal() {
        return mLstLocalPaths;
    }

    public List<String> getLstPathSaveTaskPhotosLocal() {
        return mLstSaveTaskLocalPaths;
    }

    /**
     * Called by the adapter when an image is removed: URLs leave the server list; local paths
     * leave the local list and their file is deleted from disk.
     */
    @Override
    public void onDeleted(String pathImage, int position) {

        if (AppUtils.isURL(pathImage)) {
            mLstServerPaths.remove(pathImage);
        } else {
            mLstLocalPaths.remove(pathImage);
            //Remove file local
            File rawImage2 = new File(pathImage);
            if (rawImage2.exists() && rawImage2.delete()) {
                Log.i(FreeTextQuestionView.class.getSimpleName(), "onDeleted File deleted: " + pathImage);
            }
        }
        handleItemChange();
    }
    /*
     * return 0: not valid data, 1: valid but don't need to post, 2: valid and need to post
     * */
    public int checkValidValue() {
        // bỏ qua câu hỏi
        if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1")) {
            // For a skippable question with several boxes, a filled box shorter than lengthmin
            // fails only for inputtype "0". Otherwise any filled box returns 2 and all-empty
            // returns 1. Lengths here are not trimmed.
            if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
                int numTemp = 0;
                for (int i = 0; i < lstEdit.size(); i++) {

                    CustomEditText edtMultiTextComment = (CustomEditText) lstEdit.get(i);

                    if(edtMultiTextComment!=null && edtMultiTextComment.getText()!=null) {
                        if (edtMultiTextComment.getText().length() > 0) {
                            if (edtMultiTextComment.getText().length() < mQuestionModel.lengthmin && mQuestionModel.inputtype.equals("0")) {
                                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.enter_at_least_x_character), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                                return 0;
                            }
                        }

                        if (edtMultiTextComment.getText().length() > 0) {
                            numTemp = 1;
                        }
                    }
                }
                if (numTemp != 0) {
                    return 2;
                } else {
                    return 1;
                }

            } else {
                // For a skippable single field, too-short text fails only when multiboxtype is 1
                // and inputtype is "0". Empty text returns 1 unless photos are attached, which
                // makes it 2.
                if(edtFreeText!=null && edtFreeText.getText()!=null) {
                    if (edtFreeText.getText().toString().trim().length() > 0) {
                        if (edtFreeText.getText().toString().trim().length() < mQuestionModel.lengthmin && mQuestionModel.multiboxtype == 1 && mQuestionModel.inputtype.equals("0")) {
                            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.enter_at_least_x_character), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                    }

                    int check = 0;
                    if (edtFreeText.getText().toString().trim().length() == 0) {
                        check = 1;
                        if (hasImages()) {
                            check = 2;
                        }
                    } else {
                        check = 2;
                    }

                    return check;
                } else return 2;
            }
        } else {
            // For a required question with several boxes, short boxes fail as above but on trimmed
            // length. All-empty fails, and fewer filled boxes than mandatory_up_to fails, e.g.
            // mandatory_up_to 2 with one box filled returns 0.
            if (mQuestionModel.numberofbox > 1 && !mQuestionModel.isImageonly()) {
                for (int i = 0; i < lstEdit.size(); i++) {
                    CustomEditText edtMultiTextComment = (CustomEditText) lstEdit.get(i);
                    if(edtMultiTextComment!=null && edtMultiTextComment.getText()!=null) {

                        if (edtMultiTextComment.getText().length() > 0) {
                            if (edtMultiTextComment.getText().toString().trim().length() < mQuestionModel.lengthmin
                                    && mQuestionModel.inputtype.equals("0")) {
                                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.enter_at_least_x_character), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                                return 0;
                            }
                        }
                    }
                }
                if (SurveyHelper.Companion.hasInputValue(lstEdit)) {
                    int item = SurveyHelper.Companion.numOfInputBox(lstEdit);
                        if (item < mQuestionModel.mandatory_up_to){
                            Toast.makeText(mActivity, String.format(mActivity.getString(R.string.enter_at_least_x_item), mQuestionModel.mandatory_up_to + ""), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                    return 2;
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.complete_all_text_area), Toast.LENGTH_SHORT).show();
                    return 0;
                }
            } else {
                // For a required single field, empty text always fails with a toast; a null field
                // or text counts as valid.
                if(edtFreeText!=null && edtFreeText.getText()!=null) {
                    int isHasValue = 0;

                    if (edtFreeText.getText().toString().trim().length() > 0) {
                        if (edtFreeText.getText().toString().trim().length() < mQuestionModel.lengthmin && mQuestionModel.multiboxtype == 1 && mQuestionModel.inputtype.equals("0")) {
                            Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.enter_at_least_x_character), mQuestionModel.lengthmin), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                    }

                    if (edtFreeText.getText().toString().trim().length() == 0) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.complete_all_text_area), Toast.LENGTH_SHORT).show();
                        return 0;
                    } else {
                        isHasValue = 2;
                    }

                    return isHasValue;
                } else return 2;
            }
        }

    }

    /**
     * Counts local paths while the activity works offline and uploaded URLs otherwise; any
     * exception, such as a host that is not a SurveyQuestionActivity, gives false.
     */
    private boolean hasImages() {
        List<String> path;
        boolean result = false;
        try {
            if (mActivity != null && ((SurveyQuestionActivity) mActivity).isDoingTaskOffline()) {
                path = getAnswerLstPathPhotosLocal();
            } else {
                path = getAnswerLstPathPhotosServer();
            }

            if (path != null && path.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Shows the question's unit beside the number field; null, blank or the literal "null" hides
     * it.
     */
    public void setUnit() {
        if (mQuestionModel != null && mQuestionModel.unit != null && mQuestionModel.unit.trim().length() > 0 && !mQuestionModel.unit.equals("null")) {
            tv_currency_unit.setText(mQuestionModel.unit);
        } else {
            tv_currency_unit.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the picked date in calendar and shows it as formatted by
     * KotlinHelper.dateSettingFormat; month stays zero-based, as the picker gives it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(year, month, day);

            edtFreeText.setText(KotlinHelper.Companion.dateSettingFormat(calendar));
        }
    };

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener){
        this.itemActionChangeListener = itemActionChangeListener;
    }
    /**
     * Notifies the registered listener, if any, that the user interacted with this item.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }
    /**
     * Without internet the activity is switched to offline mode with no popup. Otherwise a failure
     * popup is shown, and offline mode is set when its button is pressed.
     */
    private void showPopupUploadFailure(String errorBody) {
        if (mActivity == null) {
            return;
        }
        if (!AppHelper.hasInternetConnection()) {
            ((SurveyQuestionActivity) mActivity).setIsDoingTaskOffline(true);

            return;
        }

        AppUtils.showPopupCallApiFailure(mActivity, errorBody, (dialog, which) -> {
            dialog.dismiss();
            ((SurveyQuestionActivity) mActivity).setIsDoingTaskOffline(true);
        });

    }
    /**
     * The limit message is formatted with the raw maxanswer string.
     */
    private void showLimitedUploadingPhoto() {

        if (mActivity == null) return;

        Dialog dialog = DialogUtils.showAlertDialogOneButton(mActivity, String.format(AppUtils.getResourceString(mActivity, R.string.limited_uploading_photo), mQuestionModel.maxanswer));
        if (dialog != null)
            dialog.show();
    }

    /**
     * Closing the view here stops the compression thread and the loading dialog.
     */
    public void onDestroyView() {
        resetUploadScale();
    }

    /**
     * shutdown lets already queued work finish but accepts no new tasks. Nulling the field makes
     * the next compression create a new executor.
     */
    private void resetUploadScale(){
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        mExecutorService = null;
        dismissLoading();
    }

    /**
     * The SMS verification view and the photo list are shown alternately, never together.
     */
    public void enableVerifySMS(boolean isEnabled) {
        if (verifySMSView != null) {
            verifySMSView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }

        if (linearLstPhotos != null) {

            linearLstPhotos.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        }

    }

    public boolean isShowedSMSView(){
        return verifySMSView.getVisibility() == View.VISIBLE;
    }

    public boolean smsValidation(){
        return verifySMSView.isValidation();
    }

    public String getVerifyCode(){
        return verifySMSView.getVerifyCode();
    }

    public Boolean isSkipOTP() {
       return verifySMSView.isSkipOTP();
    }

    public String getRegId(){
        return verifySMSView.getRegId();
    }

    public void setVerifySMSModel(VerifySMSModel sms){
        verifySMSView.setVerifySMSModel(sms);
    }

    /**
     * Adapts the Java callback to the Kotlin lambda, returning null for Unit.
     */
    public void setResendClick(IResendVerifySMS iResendVerifySMS) {
        verifySMSView.setResendClick(s -> {
            iResendVerifySMS.onResend(s);
            return null;
        });
    }

    /**
     * Shows or hides the suffix list; in both cases the field gets 10 dp horizontal padding. The
     * suffixes are shown with a leading '@'.
     */
    private void enableEmailList(boolean is) {
        if(spinnerEmail != null){
            spinnerEmail.setVisibility(is ? View.VISIBLE : View.GONE);
            int px10 = AppUtils.dpToPx(getContext().getResources(), 10);
            edtFreeText.setPadding(px10, 0, px10, 0);

            if(is)
                spinnerEmail.setSources(addEmailPrefix(getEmailList()));
        }
    }

    /**
     * True only when the question setting's useListEmail is "1".
     */
    private Boolean isUseEmailList() {
        return mQuestionModel.setting.getUseListEmail() != null
                && mQuestionModel.setting.getUseListEmail().equals("1");
    }

    private List<String> getEmailList(){
        return mQuestionModel.setting.getEmailList();
    }

    private List addEmailPrefix(List<String> lsm){
        List<String> lsResult = new ArrayList<>();
        for(String s: lsm)
            lsResult.add( "@" + s);
        return lsResult;
    }

    /**
     * Appends the spinner's suffix unchanged only when the list is in use and something was typed;
     * an empty field returns empty.
     */
    public String getEmailAddress(){
        String email = edtFreeText.getText().toString();
        if(isUseEmailList() && !email.isEmpty())
            return  email + spinnerEmail.getEmailSuffixes();
        return  email;
    }

    public void setEmailSuffixes(String suffixes) {
        spinnerEmail.setSelection(suffixes);
    }

    /**
     * In the picker, dateDisallowType "1" blocks future dates and "2" blocks past dates.
     */
    private Boolean isDisallowFuture(QuestionSetting setting){
        return  setting != null
                && setting.getDateDisallowType() != null
                && setting.getDateDisallowType().equals("1");
    }

    private Boolean isDisallowPass(QuestionSetting setting){
        return  setting != null
                && setting.getDateDisallowType() != null
                && setting.getDateDisallowType().equals("2");
    }

    /**
     * Parses the given date ("MM/yyyy" or "dd/MM/yyyy") and makes it the picker's selected date.
     * @param dateStr
     * @return the parsed date, or null if it cannot be parsed
     */
    public java.util.Calendar setSelectedDate(String dateStr){
        // A 7-character string is parsed as MM/yyyy, giving the first day of that month; anything
        // else is parsed as dd/MM/yyyy with the default locale. On failure null is returned and
        // calendar is kept. A picker dialog that already exists keeps its own date.
        try {
            String format = dateStr.length() == 7 ? "MM/yyyy" : "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(dateStr);
            if (date != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                calendar = c;
                return c;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the previous-input row when the question has a previous value. A copy button appears
     * when copying is enabled and a previous quantity exists; it writes prevInfo into the field,
     * converted from US number format to the current one.
     */
    private void initPreviousInput() {
        boolean isShowPreviousInput = false;
        boolean showCollapseButton = false;
        if(mQuestionModel != null
                && BaseQuestionFragment.isShowPreviousInputAndHasValue(mQuestionModel.show_prev_qty, mQuestionModel.prevInfo)){
            isShowPreviousInput = true;
        }

        if(llPreviousInput != null){
            llPreviousInput.setVisibility(isShowPreviousInput ? View.VISIBLE : View.GONE);
        }

        if(tvPreviousInput != null && mQuestionModel !=null && mQuestionModel.prevInfo != null){
            tvPreviousInput.setText(String.format(getResources().getString(R.string.previous_qty), SurveyHelper.Companion.getPreviousFreeTextValue(mQuestionModel)));
        }

        if(mQuestionModel != null && BaseQuestionFragment.showCopyButton(mQuestionModel.insertCopyButton) && BaseQuestionFragment.hasPreviousQty(mQuestionModel.prevInfo)){
            showCollapseButton = true;
        }

        if(flCopy != null){
            flCopy.setVisibility(showCollapseButton ? View.VISIBLE : View.GONE);
            if(showCollapseButton){
                flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(edtFreeText != null){
                            edtFreeText.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(mQuestionModel.prevInfo));
                        }
                    }
                });
            }
        }
    }

    /**
     * True for any non-null, non-empty string.
     */
    public static boolean isHasBuzz(String buzzWord) {
        return buzzWord != null && !buzzWord.isEmpty();
    }

    private void enableAddYourLocation(boolean is){
        if(flAddYourLocation != null){
            flAddYourLocation.setVisibility(is ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The location row is offered when the question shows location and the no-store-federated flag
     * is off. In offline task mode the offline store list is loaded; if it is empty the row is
     * hidden and the current task is marked with noStore "1".
     */
    private void initAddYourLocation() {
        Boolean ischoosePlace = FreeTextQuestionFragment.isShowLocation(mQuestionModel) && !FreeTextQuestionFragment.isNoStoreFederated();

        enableAddYourLocation(ischoosePlace);
        if(ischoosePlace){
            flAddYourLocation.setOnClickListener(v -> showPickUpLocation());
        }

        // setup offline
        if(SelectLocationActivity.Companion.isDoingTaskOffline()) {

            CheckInHelper.Companion.getStoreModelOffline(it -> {

                if(it.size() == 0 ){
                    enableAddYourLocation(false);
                    setNoStoreFederatedOffline();
                }
                return null;
            });
        }
    }

    /**
     * Opens the location picker with request 667 and sets the wait flag so this view handles the
     * result.
     */
    private void showPickUpLocation() {
        if (mActivity != null){
            Intent intent = new Intent(mActivity, SelectLocationActivity.class);
            mActivity.startActivityForResult(intent, 667);
            isWaitingForActivityResult = true;
        }
    }

    private void setSelectedStore(StoreModel storeModel) {
        if(tvAddYourLocation != null && storeModel  != null){
            tvAddYourLocation.setText((storeModel.location_name));
        }
    }

    public StoreModel getStoreModel() {
        return storeModel;
    }

    /**
     * Sets the store from outside, shows its name, and enables or dims the row.
     */
    public void setStoreModel(StoreModel item, Boolean enableEditLocation) {
        storeModel = item;
        setSelectedStore(storeModel);
        enableEditLocation(enableEditLocation);
    }

    /**
     * A disabled row stays visible at half alpha but ignores clicks.
     */
    private void enableEditLocation(Boolean isEnable) {
        flAddYourLocation.setClickable(isEnable);
        tvAddYourLocation.setAlpha(isEnable ? 1 : 0.5f);
        ivAddYourLocation.setAlpha(isEnable ? 1 : 0.5f);
    }

    /**
     * Reporting-to is offered only on ticket screens whose question has a non-empty manager list.
     */
    public boolean isEnableReportingTo(QuestionModel mQuestionModel) {

        if (EndActivity.isTicketType()
                && mQuestionModel != null
                && mQuestionModel.managerList != null
                && mQuestionModel.managerList.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Wires the reporting-to row and preselects managers when the question has a managerId.
     */
    private void initReportingTo(){
        boolean isEnable = isEnableReportingTo(mQuestionModel);

        enableReportingTo(isEnable);
        if(isEnable) {
            flReportingTo.setOnClickListener(v -> showPickUpReportingTo(mQuestionModel.managerList));
            setSelectedManager();
        }
    }
    private void enableReportingTo(boolean isEnable) {
        if(flReportingTo != null){
            flReportingTo.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the manager list as JSON under manager_list, starts the users screen with request 668
     * and sets the wait flag.
     */
    private void showPickUpReportingTo(List managerList) {
        if (mActivity != null){
            Bundle data = new Bundle();
            data.putString("manager_list", new Gson().toJson(managerList));

            Intent intent = new Intent(mActivity, UsersActivity.class);
            intent.putExtras(data);
            mActivity.startActivityForResult(intent, 668);
            isWaitingForActivityResult = true;
        }
    }

    /**
     * Shows the chosen names only for a non-empty list. The selection is always passed with the
     * question's list to KotlinHelper.updateReportingToUser and kept as reportingTo.
     */
    public void setSelectedReportingTo(List<ManagerModel> managerList) {
        if(tvReportingTo != null && managerList.size()>0){
            tvReportingTo.setText(KotlinHelper.Companion.reportingTo(managerList));
        }

        KotlinHelper.Companion.updateReportingToUser(mQuestionModel.managerList, managerList);
        this.reportingTo = managerList;
    }
    /**
     * Asks KotlinHelper.getSelectedManager for the chosen managers only when the question has a
     * managerId.
     */
    private void setSelectedManager(){
        if(mQuestionModel.managerId != null){
            reportingTo = (List) KotlinHelper.Companion.getSelectedManager(mQuestionModel.managerList);
            if(reportingTo != null) {
                setSelectedReportingTo(reportingTo);
            }
        }
    }
    public List<ManagerModel> getReportingTo(){
        return reportingTo;
    }

    public String getTitle() {
        return etTitle.getText().toString();
    }

    public void setTitle(String title) {
        if(etTitle != null){
            etTitle.setText(title);
        }
    }

    /**
     * Bottom mode hides the top photo list, button and indicator and shows the bottom container;
     * the other mode reverses each.
     */
    private void enableSelectPhotoAtBottom(boolean isBottom) {
        if (recyclerView != null) {
            recyclerView.setVisibility(isBottom ? View.GONE : View.VISIBLE);
        }
        if(imgSelectPhotoOnly != null)
            imgSelectPhotoOnly.setVisibility(isBottom ? View.GONE : View.VISIBLE);
        if(recyclerIndicator != null)
            recyclerIndicator.setVisibility(isBottom ? View.GONE : View.VISIBLE);
        if (llSelectImageBottom != null) {
            llSelectImageBottom.setVisibility(isBottom ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Relies on the imgSelectPhotoOnly visibility that initData sets for image-only questions.
     */
    private boolean isTicketTypeAndShowImage() {
        return isTicketType && imgSelectPhotoOnly.getVisibility() == View.VISIBLE;
    }

    /**
     * The deadline row appears only when AddNoteDialog enables deadlines on a ticket screen. A
     * default deadline, if any, replaces the current one. Taps open a picker seeded with the
     * current deadline, and its result replaces it.
     */
    void initDeadline(){
        eanbleDeadline(enableDeadline());
        if(enableDeadline()){
            Calendar defaultDeadline = AddNoteDialog.Companion.getDefaultDeadline();
            if(defaultDeadline != null){
                deadline = defaultDeadline;
                updateDeadline(defaultDeadline);
            }

            if (llTicketDeadline != null) {
                llTicketDeadline.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Function1<Calendar, Unit> listener = new Function1<Calendar, Unit>() {
                                    @Override
                                    public Unit invoke(Calendar calendar) {
                                        deadline = calendar;
                                        updateDeadline(calendar);

                                        return null;
                                    }
                                };
                                AddNoteDialog.Companion.showSelectDeadline(mActivity, deadline, listener);
                            }
                        }
                );
            }
        }
    }

    void eanbleDeadline(Boolean isEnable) {
        if(llTicketDeadline != null)
            llTicketDeadline.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    void updateDeadline(Calendar c) {
        AddNoteDialog.Companion.updateDateLine(c, tvDeadline);
    }

    public Boolean enableDeadline(){
         return AddNoteDialog.Companion.isEnableDeadline() && EndActivity.isTicketType();
    }

    public Calendar getDeadline() {
        return deadline;
    }

    /**
     * Parses the stored reminder string through AddNoteDialog; when that yields null the deadline
     * stays unchanged.
     */
    public void setDeadline(String ticketInfoRemind) {
        Calendar calendar = AddNoteDialog.Companion.getDateFromString(ticketInfoRemind);
        if(calendar != null){
            deadline = calendar;
            updateDeadline(deadline);
        }
    }

    /**
     * Type 70 is the only numeric type whose formatted text is also passed to iTextChange.
     */
    public static boolean isNumberWithScore(String inputType) {
        return inputType != null && inputType.equals("70");
    }

    public void setiTextChange(ITextChange iTextChange) {
        this.iTextChange = iTextChange;
    }

    /**
     * The vertical photo list is used only for type 8 questions, and never on ticket screens.
     */
    public boolean isShowVerticalComment(){
        if(isTicketType) return false;

        if(mQuestionModel != null
                && mQuestionModel.inputtype != null
                && mQuestionModel.inputtype.equals("8")) return true;

        return false;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller affect the adapter.
     */
    public List<ImageModel> getImageModels(){
        if (adapter != null) {
            return adapter.imageModels;
        }
        return null;
    }

    /**
     * Copies the list into the adapter, so later changes to the argument do not affect it.
     */
    public void addImageModels(List<ImageModel> imageModels){
        if(adapter != null && imageModels != null){
            adapter.imageModels = new ArrayList<>(imageModels);
        }
    }


    /**
     * Reformats numeric input on every change through NumberFormatHelper and moves the cursor to
     * the end.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private CustomEditText et_number;
        boolean isEditing;

        MyCustomEditTextListener(CustomEditText value) {
            et_number = value;
        }

        public void afterTextChanged(Editable s) {
            // The setText below fires this watcher again; isEditing turns that nested call into a
            // no-op.
            if (isEditing) return;
            isEditing = true;

            String str = NumberFormatHelper.Companion.formatString(s.toString());
            et_number.setText(str);
            et_number.setSelection(str.length());

            isEditing = false;

            // Only type 70 forwards the text to iTextChange, after formatting.
            if(isNumberWithScore(mQuestionModel.inputtype)){
                if(iTextChange != null) iTextChange.onTextChange(s.toString());
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Marks the current task as having no store when the offline store list is empty; with no
     * current task nothing changes.
     */
    private void setNoStoreFederatedOffline(){
        if(DataSingletonHelper.getInstance().currentTaskQuestionModel != null){
            DataSingletonHelper.getInstance().currentTaskQuestionModel.noStore = "1";
        }
    }
}
