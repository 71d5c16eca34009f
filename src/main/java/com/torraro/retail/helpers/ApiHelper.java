/*
 * Converts JSON from survey, offline task, message and e-learning responses into
 * TaskQuestionModel, QuestionModel and MessageModel objects. Flat fields are read with org.json
 * opt and get calls, and nested lists or objects are mapped with Gson. parseNextQuestion(String)
 * reads the task-level fields and hands each question object to parseQuestion. parseTaskOffline
 * and parseNextQuestion(JSONObject) each carry their own inline copy of that per-question mapping,
 * and all of them share helpers: setContradiction and setValue build rule trees, addRawCategories
 * filters product categories, and setPipingData copies piping keys. Parsing also writes shared
 * state, namely tracking_no and real_task_id in AppHelper.sp, and the decimal count and number
 * pattern in the DataSingletonHelper instance, so the last question parsed decides them. Most
 * failures are caught and logged, and the caller gets back a partly filled model.
 */
package com.torraro.retail.helpers;

import android.text.TextUtils;

import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerProductModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.AudioSettingModel;
import com.torraro.retail.models.DataRedoObject;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.ElearningQuestionModel;
import com.torraro.retail.models.GetElearningAnswerAnswerModel;
import com.torraro.retail.models.GetElearningAnswerQuestionModel;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.ProductModel;
import com.torraro.retail.models.QuestionCategory;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RawCategory;
import com.torraro.retail.models.StoreAddressModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.models.parser.ContradictionSetting;
import com.torraro.retail.models.parser.ShowCondition;
import com.torraro.retail.models.summary.Collection;
import com.torraro.retail.models.summary.OrderSummary;
import com.torraro.retail.models.summary.Summary;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.RandomHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own. The state these parsers share lives in
 * AppHelper.sp and in the DataSingletonHelper instance, which the e-learning parsers also read for
 * surveyId and totalquestion.
 */
public class ApiHelper extends ApiHelperBase {
    /**
     * Fills question.summary only when the summary object contains an order array; with no order
     * array, summary is left untouched even if a collection is present. The order list is mapped
     * by Gson as List<OrderSummary>, and collection is mapped as a single Collection only when it
     * is an object. parseQuestion calls this only after checking that summary is a JSON object.
     */
    private static void parseSummary(QuestionModel question, JSONObject objQuestion ) {
        if (objQuestion.has("summary") && objQuestion.optJSONObject("summary").optJSONArray("order") != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<OrderSummary>>() {}.getType();
            question.summary = new Summary();
            question.summary.order = gson.fromJson(objQuestion.optJSONObject("summary").optJSONArray("order").toString(), listType);
            JSONObject collection = objQuestion.optJSONObject("summary").optJSONObject("collection");
            if (collection != null)
                question.summary.collection = gson.fromJson(collection.toString(), Collection.class);
        }
    }
    // Parses the response of the next question api
    public static TaskQuestionModel parseNextQuestion(String json) {

        // itemQuestion is attached to dataObject after the try. Even when parsing throws part way,
        // the caller gets a non-null questionModel holding whatever was read before the exception.
        TaskQuestionModel dataObject = new TaskQuestionModel();
        QuestionModel itemQuestion = new QuestionModel();
        // An empty or null string returns before questionModel is assigned, so that result carries
        // only the TaskQuestionModel defaults.
        if (TextUtils.isEmpty(json)) {
            return dataObject;
        }

        Gson gson = new Gson();

        try {
            // Any exception in this try ends the parse early. That includes a JSONException from
            // getString, getInt or getJSONObject on a missing or mistyped key, a Gson syntax
            // error, and runtime errors passed up from parseQuestion. Every later field is
            // skipped, so the order of the reads decides what survives a bad response.
            JSONObject objQuestion = new JSONObject(json);
            // existingproduct and existingproductid use has plus getString. A missing key
            // therefore keeps the model default rather than the empty string that the optString
            // reads below would store.
            if (objQuestion.has("existingproduct"))
                dataObject.existingproduct = objQuestion.getString("existingproduct");
            if (objQuestion.has("existingproductid"))
                dataObject.existingproductid = objQuestion.getString("existingproductid");
            dataObject.surveyid = objQuestion.optString("surveyid");
            dataObject.tracking_no = objQuestion.optString("tracking_no");
            dataObject.real_task_id = objQuestion.optString("real_task_id");
            dataObject.delivery_type = objQuestion.optString("delivery_type");
            dataObject.recordId = objQuestion.optString("record_id");
            dataObject.noStore = objQuestion.optString("no_store");
            // Both values are written to shared preferences right after being read, even when they
            // are empty strings from missing keys, so a response without tracking_no overwrites
            // the stored value with "". Each line opens its own editor and applies asynchronously.
            AppHelper.sp.edit().putString("tracking_no", dataObject.tracking_no).apply();
            AppHelper.sp.edit().putString("real_task_id", dataObject.real_task_id).apply();
            dataObject.businesspanelistid = objQuestion.optString("bz_panelistid");
            dataObject.basicquestionfilter = objQuestion.optString("basicquestionfilter");
            // getInt accepts a number or numeric text. Any other ask_for_checkout value throws and
            // sends control to the catch, leaving every later field unread, including the question
            // itself.
            if (objQuestion.has("ask_for_checkout")) {
                dataObject.ask_for_checkout = objQuestion.getInt("ask_for_checkout");
            }
            dataObject.parentsurveyid = objQuestion.optString("parentsurveyid");
            dataObject.surveyname = objQuestion.optString("survey_name");
            dataObject.surveyEnglishName = objQuestion.optString("survey_english_name");
            dataObject.multipleQuestionAtOnce = objQuestion.optString("multiple_questions_at_once");
            // random_group_question is handed to RandomHelper as raw text; a missing key arrives
            // there as an empty string.
            dataObject.randomGroupQuestion = RandomHelper.Companion.getRandomGroupQuestion(objQuestion.optString("random_group_question"));
            dataObject.verificationtype = objQuestion.optString("verificationtype");
            dataObject.taskTime = objQuestion.optString("task_time");
            dataObject.jump_display = objQuestion.optString("jump_display");
            dataObject.delivery_type = objQuestion.optString("delivery_type");
            dataObject.repeat_survey = objQuestion.optString("repeat_survey");
            // audio settings
            dataObject.audioSetting = parseAudioSettingFromArray(objQuestion);

            // optString returns an array value as its JSON text, which Gson maps to a
            // List<NextSurvey>. An empty string is skipped. Other text that is not a JSON array
            // makes Gson throw, and the outer catch then ends the parse at this point.
            if (objQuestion.has("next_survey")) {
                if(objQuestion.optString("next_survey").length() > 0) {
                    Gson gsonAudioSetting = new Gson();
                    Type listType = new TypeToken<List<NextSurvey>>() {
                    }.getType();
                    dataObject.next_survey = gsonAudioSetting.fromJson(objQuestion.optString("next_survey").toString(), listType);
                }
            }

            dataObject.invite_consumer = objQuestion.optString("invite_consumer");

            // questionAnswered is copied into a String array only when it is a non-empty array;
            // otherwise the field keeps its default. getString turns numeric entries into text, so
            // [12, "a"] becomes {"12", "a"}.
            JSONArray questionAnswered = objQuestion.optJSONArray("questionAnswered");
            if (questionAnswered != null && questionAnswered.length() > 0) {
                String[] answerArr = new String[questionAnswered.length()];
                for (int i = 0; i < questionAnswered.length(); i++) {
                    answerArr[i] = questionAnswered.getString(i);
                }
                dataObject.questionAnswered = answerArr;
            }
            // Only an object value of "question" is parsed here. Any other value, or a missing or
            // null "question", leaves itemQuestion as an empty QuestionModel, which the
            // "questions" block can still fill.
            if (objQuestion.optJSONObject("question") != null) {
                itemQuestion = parseQuestion(objQuestion, objQuestion.getJSONObject("question"));
            }

            // getJSONObject throws when questions is present but is not an object, and the outer
            // catch then drops the paging fields below.
            if (objQuestion.has("questions")) {
                JSONObject jsonQuestions = objQuestion.getJSONObject("questions");

                if (jsonQuestions.has("question_list")) {
                    // Each entry of question_list is parsed by parseQuestion with the whole
                    // response as its parent. For every page question, result, message, the
                    // fallback surveyid and repeatTaskComplete therefore come from the top level.
                    // A non-object entry makes getJSONObject throw and ends the parse.
                    JSONArray jsonArrayQuestions = jsonQuestions.getJSONArray("question_list");
                    List<QuestionModel> questionList = new ArrayList<>();

                    if (jsonArrayQuestions.length() > 0) {
                        for (int i = 0; i < jsonArrayQuestions.length(); i++) {
                            questionList.add(parseQuestion(objQuestion, jsonArrayQuestions.getJSONObject(i)));
                        }
                    }

                    // questionModelsAtOnce is replaced whole. An empty question_list gives an
                    // empty list rather than null.
                    itemQuestion.questionModelsAtOnce = questionList;
                }

                // index_of_page feeds both index_of_page and index, and total_page becomes
                // totalquestion; missing keys give 0 through optInt. When the response has both
                // question and questions, these values overwrite the index and totalquestion that
                // parseQuestion had set on itemQuestion.
                itemQuestion.index_of_page = jsonQuestions.optInt("index_of_page");
                itemQuestion.totalquestion = jsonQuestions.optInt("total_page");
                itemQuestion.finish = jsonQuestions.optInt("finish");
                itemQuestion.index = jsonQuestions.optInt("index_of_page");
            }
        } catch (Exception e) {
            // Only logged. The method still returns the partly filled dataObject with itemQuestion
            // attached below.
            e.printStackTrace();
            Log.e("Tomo", "Exception: 1065: " + e);
        }
        dataObject.questionModel = itemQuestion;
        return dataObject;
    }

    /**
     * Does nothing when raw_categories is absent. It reads itemQuestion.hasDynamicMessage and
     * itemQuestion.setting, so callers assign both before calling; a null hasDynamicMessage would
     * throw on equals. Each call that finds a raw_categories array replaces the question's raw
     * categories with the filtered list.
     */
    private static void addRawCategories(JSONObject objQuestion, QuestionModel itemQuestion, Gson gson) throws JSONException {
        boolean hasCategory = objQuestion.has("raw_categories");

        if (hasCategory) {
            JSONArray jArrCategory = objQuestion.optJSONArray("raw_categories");

            YesNoQuestionHelper.Companion yesNoQuestionHelperCompanion = YesNoQuestionHelper.Companion;
            // The return value is not used. The call runs before the null check, so it also
            // receives null when raw_categories is present but is not an array.
            yesNoQuestionHelperCompanion.filterJsonDataByCheckedInStore(jArrCategory);
            if (jArrCategory != null) {
                Type categoryType = new TypeToken<List<RawCategory>>() {}.getType();
                // Gson maps the array, as left by the call above, into RawCategory objects. The
                // list filters below then work on those objects instead of on JSON.
                List<RawCategory> rawCategories = gson.fromJson(jArrCategory.toString(), categoryType);

                // With has_dynamic_msg equal to "1", the list goes through up to three filters in
                // turn: products that have a dynamic message, then by store or date using the
                // ignore-by-store flag taken from setting, then by brand or category when either
                // flag is on. With any other value, only the brand or category filter can apply.
                if(itemQuestion.hasDynamicMessage.equals("1")){
                    rawCategories = yesNoQuestionHelperCompanion.filterProductHasDynamicMessage(rawCategories);

                    rawCategories = yesNoQuestionHelperCompanion.filterProductByStoreOrDate(rawCategories, yesNoQuestionHelperCompanion.isIgnoreByStore(itemQuestion.setting));

                    if(itemQuestion.isFilterByBrand() || itemQuestion.isFilterByCategory()){
                        // The flag passed is isFilterByBrand(). It is true when brand filtering is
                        // on, and false when only category filtering is on.
                        rawCategories = yesNoQuestionHelperCompanion.filterProductByBrandOrCategory(rawCategories, itemQuestion.isFilterByBrand());

                        itemQuestion.setRaw_categories(rawCategories);
                    } else {
                        itemQuestion.setRaw_categories(rawCategories);
                    }
                } else {
                    if(itemQuestion.isFilterByBrand() || itemQuestion.isFilterByCategory()){
                        rawCategories = yesNoQuestionHelperCompanion.filterProductByBrandOrCategory(rawCategories, itemQuestion.isFilterByBrand());

                        itemQuestion.setRaw_categories(rawCategories);
                    } else {
                        itemQuestion.setRaw_categories(rawCategories);
                    }
                }
            }
        }
    }

    /**
     * Copies the six v- and h- prefixed piping keys onto the answer. A missing key becomes an
     * empty string through optString. Only hanswers entries pass through here; answers entries are
     * never given piping data.
     */
    private static void setPipingData(JSONObject objAnswer, AnswerModel answerModel){
        answerModel.vquestionid = objAnswer.optString("vquestionid");
        answerModel.vis_selected = objAnswer.optString("vis_selected");
        answerModel.vhanswerid = objAnswer.optString("vhanswerid");
        answerModel.hhanswerid = objAnswer.optString("hhanswerid");
        answerModel.hquestionid = objAnswer.optString("hquestionid");
        answerModel.his_selected = objAnswer.optString("his_selected");
    }

    /**
     * Builds a MessageModel from an offline survey message. Any exception, including unparsable
     * json, is caught, and the fields read up to that point are kept, so the caller always
     * receives a non-null model.
     */
    public static MessageModel parseNewOffline(String json) {
        MessageModel dataMsg = new MessageModel();
        try {
            JSONObject objSurveyNewMsg = new JSONObject(json);

            dataMsg.attachment = objSurveyNewMsg.optString("attachment");
            dataMsg.attachmentName = objSurveyNewMsg.optString("document_name");
            dataMsg.content = objSurveyNewMsg.optString("content");
            // The message title is taken from survey_name; document_name supplies the attachment
            // name.
            dataMsg.title = objSurveyNewMsg.optString("survey_name");
            dataMsg.videoType = objSurveyNewMsg.optString("video_type");
            dataMsg.videoSrc = objSurveyNewMsg.optString("video_src");
            dataMsg.surveyid = objSurveyNewMsg.optString("surveyid");

            // Unlike the task parsers, next_survey is parsed here whenever the key exists, even
            // when its text is empty. Gson returns null for empty input, so nextSurvey then
            // becomes null instead of keeping its default.
            if (objSurveyNewMsg.has("next_survey")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<NextSurvey>>() {
                }.getType();
                dataMsg.nextSurvey = gson.fromJson(objSurveyNewMsg.optString("next_survey"), listType);
            }

            // Each image entry is read with optString, so numbers become text. images keeps its
            // default when the key is missing or is not an array.
            if (objSurveyNewMsg.optJSONArray("images") != null) {
                dataMsg.images = new String[objSurveyNewMsg.optJSONArray("images").length()];
                for (int i = 0; i < dataMsg.images.length; i++) {
                    dataMsg.images[i] = objSurveyNewMsg.optJSONArray("images").optString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataMsg;
    }

    /**
     * @param jsonData raw task json, may contain a "survey" object
     * @param jsonHead survey object used instead of jsonData when not null
     * @return the parsed task, or null when both inputs are empty
     */
    public static TaskQuestionModel parseTaskOffline(String jsonData, JSONObject jsonHead) {

        Log.e("ApiHelper", "parseTaskOffline:" + AppUtils.calledFrom());
        // Returns null only when both inputs are missing. Every other path returns a model, which
        // may hold nothing but empty strings.
        if (TextUtils.isEmpty(jsonData) && jsonHead == null) {
            return null;
        }
        TaskQuestionModel dataObject = new TaskQuestionModel();
        String logTag = "ApiHelper";
        try {
            // smallDataObject starts as an empty object. Invalid or empty jsonData therefore still
            // reaches the field reads below and yields a model of empty strings, not an exception.
            JSONObject smallDataObject = new JSONObject();
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    smallDataObject = new JSONObject(jsonData);
                } catch (Exception e) {
                    // invalid json, keep the empty object
                }
            }
            // jsonHead wins outright: jsonData is parsed above but discarded when jsonHead is
            // given, and no survey unwrapping is done on jsonHead. Without jsonHead, a survey
            // object inside jsonData becomes the source, and otherwise the root object itself is
            // used.
            if (jsonHead != null) {
                smallDataObject = jsonHead;
            } else {
                if (smallDataObject.optJSONObject("survey") != null)
                    smallDataObject = smallDataObject.optJSONObject("survey");
            }

            dataObject.existingproduct = smallDataObject.optString("existingproduct");
            dataObject.existingproductid = smallDataObject.optString("existingproductid");
            dataObject.surveyid = smallDataObject.optString("surveyid");

            dataObject.businesspanelistid = smallDataObject.optString("bz_panelistid");
            dataObject.basicquestionfilter = smallDataObject.optString("basicquestionfilter");
            dataObject.parentsurveyid = smallDataObject.optString("parentsurveyid");
            dataObject.surveyname = smallDataObject.optString("survey_name");
            dataObject.surveyEnglishName = smallDataObject.optString("survey_english_name");
            dataObject.listElearning = KotlinHelper.Companion.getListELearning(smallDataObject);
            dataObject.multipleQuestionAtOnce = smallDataObject.optString("multiple_questions_at_once");
            dataObject.randomGroupQuestion = RandomHelper.Companion.getRandomGroupQuestion(smallDataObject.optString("random_group_question"));
            dataObject.verificationtype = smallDataObject.optString("verificationtype");
            dataObject.jump_display = smallDataObject.optString("jump_display");
            dataObject.delivery_type = smallDataObject.optString("delivery_type");
            dataObject.recordId = smallDataObject.optString("record_id");
            dataObject.noStore = smallDataObject.optString("no_store");
            dataObject.redo = smallDataObject.optString("re_do");
            dataObject.redoId = smallDataObject.optString("redo_id");
            dataObject.redoTitle = smallDataObject.optString("re_do_title");
            dataObject.redoMessage = smallDataObject.optString("re_do_msg");
            dataObject.repeat_survey = smallDataObject.optString("repeat_survey");
            // A non-numeric ask_for_checkout throws here, and the outer catch is reached before
            // any question is read, so arrQuestionModel stays empty.
            if (smallDataObject.has("ask_for_checkout")) {
                dataObject.ask_for_checkout = smallDataObject.getInt("ask_for_checkout");
            }
            // audio settings
            dataObject.audioSetting = parseAudioSettingFromArray(smallDataObject);

            // next_survey is handled as in parseNextQuestion(String): empty text is skipped, and
            // other text is mapped by Gson into a List<NextSurvey>, where a parse failure ends the
            // whole parse.
            if (smallDataObject.has("next_survey")) {
                if(smallDataObject.optString("next_survey").length() > 0) {
                    Gson gsonAudioSetting = new Gson();
                    Type listType = new TypeToken<List<NextSurvey>>() {
                    }.getType();
                    dataObject.next_survey = gsonAudioSetting.fromJson(smallDataObject.optString("next_survey").toString(), listType);
                }
            }

            dataObject.invite_consumer = smallDataObject.optString("invite_consumer");

            dataObject.require_update = smallDataObject.optInt("require_update");

            // When questions is missing or null, isNull is true, but getJSONArray inside then
            // throws, and the catch leaves arrQuestionModel without questions. An empty array
            // skips the block. The array is fetched again from smallDataObject on every use in the
            // loop.
            if (smallDataObject.isNull("questions") || (smallDataObject.getJSONArray("questions").length() > 0)) {

                // Each element is a question object mapped field by field. An exception thrown
                // outside the small inner try blocks aborts the whole loop: questions already
                // added are kept, later ones are dropped, and the regrouping after the try still
                // runs.
                for (int j = 0; j < smallDataObject.getJSONArray("questions").length(); j++) {
                    Gson gson = new Gson();
                    QuestionModel question = new QuestionModel();
                    JSONObject objQuestion = smallDataObject.getJSONArray("questions").getJSONObject(j);
                    question.lastquestion = objQuestion.optString("lastquestion");
                    question.inputtype = objQuestion.optString("inputtype");
                    question.categoryid = objQuestion.optString("npscategory");
                    question.finalCheck = objQuestion.optString("finalCheck");
                    question.price_type = objQuestion.optString("price_type");
                    // display_condition is passed to the base helper as raw text; a missing key
                    // arrives there as an empty string.
                    question.displayCondition = ApiHelperBase.Companion.getDisplayCondition(objQuestion.optString(("display_condition")));

                    // show_condition is read as text and parsed again before setValue builds the
                    // rule tree, so it may arrive either as an object or as a string holding one.
                    // A failure of any kind is logged and leaves showCondition unset while this
                    // question continues.
                    if (!objQuestion.isNull("show_condition") && !objQuestion.optString("show_condition").equals("")) {
                        try {
                            question.showCondition = setValue(new JSONObject(objQuestion.optString("show_condition")));
                        } catch (Throwable t) {
                            Log.e(logTag, "parseTaskOffline Throwable:" + t);
                        }
                    }

                    // getString makes nextquestion required: a missing key throws and ends the
                    // question loop. A plain value such as 12 is kept as the text "12" in
                    // nextquestion. Text containing { is mapped by Gson into a string-to-string
                    // map, so {"1":"20","2":"30"} gives two entries in nextquestionJson. A map
                    // that fails to parse is logged and leaves both fields unset.
                    if (!objQuestion.getString("nextquestion").contains("{")) {
                        question.nextquestion = objQuestion.optString("nextquestion");
                    } else {
                        try {
                            Gson gson123 = new Gson();
                            question.nextquestionJson = gson123.fromJson(objQuestion.optString("nextquestion"), new TypeToken<HashMap<String, String>>() {
                            }.getType());
                        } catch (Exception e) {
                            Log.e("ApiHelper", "parseTaskOffline 992 Exception:" + e);
                        }

                    }

                    // contradiction_settings goes through setContradiction. Because Throwable is
                    // caught here, a malformed setting or one without a rules object is only
                    // logged, and contradictionSettingModel stays unset.
                    if (!objQuestion.isNull("contradiction_settings") && !objQuestion.optString("contradiction_settings").equals("")) {
                        try {
                            question.contradictionSettingModel = setContradiction(new JSONObject(objQuestion.optString("contradiction_settings")));
                        } catch (Throwable t) {
                            Log.e(logTag, "parseTaskOffline 1001 Exception:" + t);
                        }
                    }

                    question.dynamic_price = objQuestion.optString("dynamic_price");
                    question.show = objQuestion.optString("show");
                    question.order_id = objQuestion.optString("order_id");
                    question.data_redo_order_id = objQuestion.optString("data_redo_order_id");
                    question.include_productcode = objQuestion.optString("include_productcode");
                    question.description_flg = objQuestion.optString("description_flg");

                    // description_images is read only when description_flg is exactly "1" and the
                    // value is an array; in every other case the field keeps its default.
                    if (question.description_flg.equals("1")) {
                        if (objQuestion.optJSONArray("description_images") != null) {
                            Type listType = new TypeToken<List<String>>() {
                            }.getType();
                            question.description_images = gson.fromJson(objQuestion.optJSONArray("description_images").toString(), listType);
                        }
                    }

                    question.value_max = objQuestion.optString("value_max");
                    question.allow_gallery_image = objQuestion.optString("allow_gallery_image");
                    question.has_input_confirm = objQuestion.optString("has_input_confirm");
                    question.value_min = objQuestion.optString("value_min");
                    question.order_pricing_separately = objQuestion.optString("order_pricing_separately");
                    // These optional fields are assigned only when the key is present and not JSON
                    // null. Otherwise they keep the model defaults, unlike the plain optString
                    // reads that store an empty string.
                    if (!objQuestion.isNull("show_total_amount")) {
                        question.show_total_amount = objQuestion.optString("show_total_amount");
                    }
                    if (!objQuestion.isNull("show_delivery_date")) {
                        question.show_delivery_date = objQuestion.optString("show_delivery_date");
                    }
                    if (!objQuestion.isNull("po_comment_content")) {
                        question.po_comment_content = objQuestion.optString("po_comment_content");
                    }
                    if (!objQuestion.isNull("po_comment")) {
                        question.po_comment = objQuestion.optString("po_comment");
                    }

                    if (!objQuestion.isNull("generate_order_id")) {
                        question.generate_order_id = objQuestion.optString("generate_order_id");
                    }

                    if (!objQuestion.isNull("calculate_amount")) {
                        question.calculate_amount = objQuestion.optString("calculate_amount");
                    }

                    if (!objQuestion.isNull("storeTracking")) {
                        question.storeTracking = objQuestion.optString("storeTracking");
                    }

                    question.skip = objQuestion.optString("skip");
                    question.unit = objQuestion.optString("unit");
                    question.description = objQuestion.optString("description");
                    // hasDynamicMessage, and setting below, are both assigned before the type
                    // switch because addRawCategories reads them. Moving these reads after the
                    // switch would change or break the category filtering.
                    question.hasDynamicMessage = objQuestion.optString("has_dynamic_msg");
                    // getString returns a nested object as its JSON text, which Gson maps to
                    // DynamicDescription. A parse error is printed and the field stays unset.
                    if (objQuestion.has("dynamic_description")) {
                        try {
                            question.dynamicDescription = gson.fromJson(objQuestion.getString("dynamic_description"), DynamicDescription.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!objQuestion.isNull("piping")) {
                        question.setPiping(objQuestion.optString("piping"));
                    }

                    question.show_box = objQuestion.optString("show_box");
                    question.show_unit = objQuestion.optString("show_unit");
                    question.compare_by_product = objQuestion.optString("compare_by_product");
                    question.expiration_content = objQuestion.optString("expiration_content");
                    question.main_product = objQuestion.optString("main_product");

                    question.show_prev_qty = objQuestion.optString("show_prev_qty");
                    question.allow_negative_qty = objQuestion.optString("allow_negative_qty");

                    question.audiotype = objQuestion.optString("audiotype");
                    question.list_in_product = objQuestion.optString("list_in_product");
                    question.share_percent = objQuestion.optString("share_percent");
                    question.include_other = objQuestion.optString("include_other");
                    question.share_percent = objQuestion.optString("share_percent");
                    question.include_other = objQuestion.optString("include_other");
                    question.audioquestion = objQuestion.optString("audioquestion");

                    JSONObject questionSetting = objQuestion.optJSONObject("setting");
                    if (questionSetting != null) {
                        question.setting = gson.fromJson(questionSetting.toString(), QuestionSetting.class);

                        // optString gives "" when "setting" has no order_confirm_conditions key,
                        // and the question is kept.
                        // This assignment runs after Gson has mapped the whole setting. Only a
                        // value starting with "{" is parsed into YesNoOrderConfirmConditions.
                        String yesNoConfirmCondition = questionSetting.optString("order_confirm_conditions");
                        if(yesNoConfirmCondition.startsWith("{")){
                            question.setting.yesNoOrderConfirmConditions = gson.fromJson(yesNoConfirmCondition, YesNoOrderConfirmConditions.class);
                        }
                    }

                    // data_redo may be an array or an object. A non-empty array becomes a list of
                    // AnswerSaleOut in which answerid repeats brandid and content repeats
                    // number_unit. An object is seen only when optJSONArray returned null, and
                    // Gson maps it into dataRedoObject below. An empty array sets neither field.
                    JSONArray data_redo = objQuestion.optJSONArray("data_redo");
                    if (data_redo != null && data_redo.length() > 0) {
                        ArrayList<AnswerSaleOut> arrDataRedo = new ArrayList();
                        for (int i = 0; i < data_redo.length(); i++) {
                            AnswerSaleOut answer = new AnswerSaleOut();

                            answer.brandid = data_redo.optJSONObject(i).optString("answerid");// id brand
                            answer.productid = data_redo.optJSONObject(i).optString("hanswerid");// id product
                            answer.number_box = data_redo.optJSONObject(i).optString("number_box");// quantity in box
                            answer.number_unit = data_redo.optJSONObject(i).optString("content");// quantity in unit
                            answer.panelistanswerid = data_redo.optJSONObject(i).optString("panelistanswerid");
                            answer.price_custom = data_redo.optJSONObject(i).optString("price_custom");
                            answer.answerid = answer.brandid;
                            answer.content = answer.number_unit;
                            answer.content3 = data_redo.optJSONObject(i).optString("content3");
                            answer.content2 = data_redo.optJSONObject(i).optString("content2");
                            answer.prev_qty_box = data_redo.optJSONObject(i).optString("prev_qty_box");
                            answer.prev_qty_unit = data_redo.optJSONObject(i).optString("prev_qty_unit");

                            answer.groupId = data_redo.optJSONObject(i).optString("group_id");
                            answer.schemeId = data_redo.optJSONObject(i).optString("scheme_id");// scheme id
                            arrDataRedo.add(answer);
                        }
                        question.data_redo = arrDataRedo;
                    }
                    if (data_redo == null) {
                        JSONObject data_redo_obj = objQuestion.optJSONObject("data_redo");
                        if (data_redo_obj != null) {
                            question.dataRedoObject = gson.fromJson(data_redo_obj.toString(), DataRedoObject.class);
                        }
                    }

                    // jump_list here is mapped by Gson straight into JumpList objects, while
                    // parseQuestion builds each entry by hand to handle its data_redo. A missing
                    // or empty array leaves jump_list at its default.
                    JSONArray jump_list = objQuestion.optJSONArray("jump_list");
                    if (jump_list != null && jump_list.length() > 0) {
                        Gson gsonJumpList = new Gson();
                        Type listType = new TypeToken<List<JumpList>>() {
                        }.getType();
                        question.jump_list = gsonJumpList.fromJson(jump_list.toString(), listType);
                    }

                    // store_addresses is mapped by Gson only when it is a non-empty array.
                    JSONArray store_addresses = objQuestion.optJSONArray("store_addresses");
                    if (store_addresses != null && store_addresses.length() > 0) {
                        Gson gsonStoreAddress = new Gson();
                        Type listType = new TypeToken<List<StoreAddressModel>>() {
                        }.getType();
                        question.store_addresses = gsonStoreAddress.fromJson(store_addresses.toString(), listType);
                    }

                    // number format pattern with allow_decimal digits after the point
                    question.allow_decimal = objQuestion.optInt("allow_decimal");
                    // The decimal count and pattern are written to the shared DataSingletonHelper
                    // instance for every question, so after the loop they hold the last question's
                    // values. The pattern starts as #,### and gets a point plus one # per allowed
                    // decimal: allow_decimal 2 gives #,###.##, and 0 or a negative value leaves
                    // #,###.
                    DataSingletonHelper.getInstance().allow_decimal_number = question.allow_decimal;
                    StringBuilder allowDecimalCommaFormat = new StringBuilder();
                    allowDecimalCommaFormat.append("#,###");
                    for (int i = 0; i < question.allow_decimal; i++) {
                        if (i == 0) {
                            allowDecimalCommaFormat.append(".");
                        }
                        allowDecimalCommaFormat.append("#");
                    }
                    DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA = allowDecimalCommaFormat.toString();

                    question.date_format = objQuestion.optString("date_format");
                    // A missing or empty date_format falls back to yyyy-MM-dd.
                    if (TextUtils.isEmpty(question.date_format)) question.date_format = "yyyy-MM-dd";

                    question.delivery_type = objQuestion.optInt("delivery_type");
                    question.delivery_date = objQuestion.optString("delivery_date");
                    question.expected_delivery_date = objQuestion.optString("expected_delivery_date");
                    question.delivery_days_next = objQuestion.optString("delivery_days");

                    // input_multiple is passed to QuestionModel as raw text, which does its own
                    // parsing.
                    question.parseToInputMultiModel(objQuestion.optString("input_multiple"));

                    // When missing, the conversion unit, round method and box round method default
                    // to 0 and double_price to false; display_information defaults to an empty
                    // string.
                    question.convertBy = objQuestion.optInt("conversion_unit", 0);
                    question.roundMethod = objQuestion.optInt("round_method", 0);
                    question.box_round_method = objQuestion.optInt("box_round_method", 0);
                    question.dbPrice = objQuestion.optBoolean("double_price", false);
                    question.displayEstInfo = objQuestion.optString("display_information", "");
                    // Each response entry is copied field by field into an AnswerSaleOut. A
                    // missing or empty responses array leaves the field at its default.
                    JSONArray responseArr = objQuestion.optJSONArray("responses");
                    if (responseArr != null && responseArr.length() > 0) {
                        ArrayList<AnswerSaleOut> arrResponse = new ArrayList<>();
                        for (int i = 0; i < responseArr.length(); i++) {
                            AnswerSaleOut response = new AnswerSaleOut();
                            response.brandname = responseArr.optJSONObject(i).optString("brandname");
                            response.brandid = responseArr.optJSONObject(i).optString("brandid");
                            response.productid = responseArr.optJSONObject(i).optString("productid");
                            response.productname = responseArr.optJSONObject(i).optString("productname");
                            response.product_code = responseArr.optJSONObject(i).optString("product_code");
                            response.number_box = responseArr.optJSONObject(i).optString("number_box");
                            response.number_unit = responseArr.optJSONObject(i).optString("number_unit");
                            response.prev_qty_unit = responseArr.optJSONObject(i).optString("prev_qty_unit");
                            response.prev_qty_box = responseArr.optJSONObject(i).optString("prev_qty_box");
                            arrResponse.add(response);
                        }
                        question.responses = arrResponse;
                    }

                    // totalquestion is the full length of the questions array for every question,
                    // so each of five questions gets 5. The question's place comes from its own
                    // index key below, not from the loop counter.
                    question.totalquestion = smallDataObject.getJSONArray("questions").length();
                    if (!objQuestion.isNull("typefilter"))
                        question.typeFilter = objQuestion.optString("typefilter");
                    // lastquestion was already stored as text above. Here optInt also turns it
                    // into endQuestion, giving 0 for non-numeric text.
                    if (!objQuestion.isNull("lastquestion"))
                        question.endQuestion = objQuestion.optInt("lastquestion");
                    if (!objQuestion.isNull("endsurvey"))
                        question.endSurvey = objQuestion.optInt("endsurvey");
                    question.index = objQuestion.optInt("index");
                    question.randomanswer = objQuestion.optString("randomanswer");
                    question.randomHAnswer = objQuestion.optString("randomhanswer");
                    // RewardPoint uses getInt, so a non-numeric rewardpoint throws and ends the
                    // question loop, unlike the optInt reads around it.
                    if (!objQuestion.isNull("rewardpoint"))
                        question.RewardPoint = objQuestion.getInt("rewardpoint");
                    if (!objQuestion.isNull("nextpoint"))
                        question.NextPoint = objQuestion.optInt("nextpoint");
                    if (!objQuestion.isNull("maxanswer"))
                        question.maxanswer = objQuestion.getString("maxanswer");
                    if (!objQuestion.isNull("show_photo_icon"))
                        question.show_photo_icon = objQuestion.optString("show_photo_icon");
                    if (!objQuestion.isNull("maxanswertype"))
                        question.maxanswertype = objQuestion.optInt("maxanswertype");
                    // A question without its own surveyid inherits the survey's surveyid, when the
                    // survey has one.
                    if (!objQuestion.isNull("surveyid")) {
                        question.setSurveyId(objQuestion.optString("surveyid"));
                    } else {
                        if (smallDataObject.has("surveyid"))
                            question.setSurveyId(smallDataObject.optString("surveyid"));
                    }
                    if (!objQuestion.isNull("imageonly")) {
                        question.setImageonly(objQuestion.optString("imageonly"));
                    }
                    if (!objQuestion.isNull("questionid")) {
                        question.setQuestionId(objQuestion.optString("questionid"));
                    }
                    question.choose = objQuestion.optString("choose");
                    question.numbertitle = objQuestion.optString("numbertitle");
                    question.name = objQuestion.optString("name");
                    question.name_html = objQuestion.optString("name_html");
                    question.englishname = objQuestion.optString("englishname");
                    question.englishname_html = objQuestion.optString("englishname_html");
                    question.insertCopyButton = objQuestion.optString("insert_copy_button");
                    question.prevInfo = objQuestion.optString("prev_info");
                    question.prevData = ApiHelperBase.Companion.getPreviousData(objQuestion);
                    question.nextPage = objQuestion.optString("next_page");
                    question.buzz = objQuestion.optString("buzz");
                    question.buzzMessage = objQuestion.optString("buzz_message");
                    question.tagGroups = KotlinHelper.Companion.getTagGroup(objQuestion);
                    if (!objQuestion.isNull("section_id")) {
                        question.sectionId = objQuestion.optString("section_id");
                    }
                    question.sectionTitle = objQuestion.optString("section_title");
                    question.englishSectionTitle = objQuestion.optString("english_section_title");
                    question.indexQuestionOfSection = objQuestion.optString("index_question_of_section");
                    question.totalQuestionOfSection = objQuestion.optString("total_question_of_section");
                    question.totalScoreOfSection = objQuestion.optString("total_score_of_section");
                    question.managerId = objQuestion.optString("manager_id");
                    question.managerName = objQuestion.optString("manager_name");
                    question.managerType = objQuestion.optString("manager_type");
                    question.isCheckPhoneDuplicate = objQuestion.optString("is_check_phone_duplicate");
                    question.noteModel = AuditHelper.Companion.getNoteModel(objQuestion.optString("note"));
                    question.photoRegardless = AuditHelper.Companion.getPhotoRegardless(objQuestion.optString("photo_regardless"));
                    question.scoring_require_and_less = objQuestion.optString("scoring_require_and_less");
                    question.submit_no_answers = objQuestion.optString("submit_no_answers");
                    question.corporateType = objQuestion.optString("corporate_type");
                    // random_group_answers goes through the same RandomHelper parser as the task's
                    // random_group_question.
                    question.randomGroupAnswers = RandomHelper.Companion.getRandomGroupQuestion(objQuestion.optString("random_group_answers"));
                    question.setClickMapText(objQuestion.optString("click_map_text"));
                    if (!objQuestion.isNull("manager_list")) {
                        question.managerList = KotlinHelper.Companion.getManagerList(objQuestion.optString("manager_list"));
                    }

                    // The video fields are copied only when the key is present and not JSON null.
                    if (!objQuestion.isNull("video_type")) {
                        if (objQuestion.optString("video_type") != null) {
                            question.videoType = objQuestion.optString("video_type");
                        }
                    }
                    if (!objQuestion.isNull("video_src")) {
                        if (objQuestion.optString("video_src") != null) {
                            question.videoSrc = objQuestion.optString("video_src");
                        }
                    }
                    if (!objQuestion.isNull("video_time_watch")) {
                        if (objQuestion.optString("video_time_watch") != null) {
                            question.video_time_watch = objQuestion.optString("video_time_watch");
                        }
                    }
                    if (!objQuestion.isNull("video_play_once")) {
                        if (objQuestion.optString("video_play_once") != null) {
                            question.videoPlayOnce = objQuestion.optString("video_play_once");
                        }
                    }
                    // getString accepts any non-null value here and turns numbers into text.
                    if (!objQuestion.isNull("ismatrixbar")) {
                        question.setIsmatrixbar(objQuestion.getString("ismatrixbar"));
                    }
                    if (!objQuestion.isNull("otheranswerid")) {
                        question.setOtherAnswerId(objQuestion.getString("otheranswerid"));
                    }

                    // answer values by question type
                    if (!objQuestion.isNull("type")) {
                        // type is stored on the question as text, and then getInt picks the
                        // branch; a non-numeric type throws and ends the question loop. Types that
                        // no case lists get no answer values here, and a value left null becomes
                        // an empty string after the switch.
                        question.setType(objQuestion.getString("type"));
                        List<String> listID = new ArrayList<>();
                        int questionType = objQuestion.getInt("type");

                        switch (questionType) {
                            case 1:
                                // Only an array value fills categories. Each element becomes a
                                // QuestionCategory built from its name and categoryid.
                                if (objQuestion.has("categories") && !TextUtils.isEmpty(objQuestion.getString("categories")) && !objQuestion.isNull("categories")) {
                                    JSONArray jsonArray = objQuestion.optJSONArray("categories");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            QuestionCategory questionCategory = new QuestionCategory(jsonArray.optJSONObject(i).optString("name"), jsonArray.optJSONObject(i).optString("categoryid"));

                                            question.categories.add(questionCategory);
                                        }
                                    }
                                }
                                // For type 1, the answers array is read as brands, each with an
                                // optional products array, into answerProductModel. The same array
                                // is read again after the switch as ordinary answers.
                                if (objQuestion.has("answers") && !objQuestion.isNull("answers")) {
                                    JSONArray jsonArray = objQuestion.optJSONArray("answers");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            AnswerProductModel answerProductModel = new AnswerProductModel();
                                            answerProductModel.brandid = jsonArray.optJSONObject(i).optString("brandid");
                                            answerProductModel.brandname = jsonArray.optJSONObject(i).optString("brandname");

                                            JSONArray productArr = jsonArray.optJSONObject(i).optJSONArray("products");
                                            if (productArr != null) {
                                                for (int k = 0; k < productArr.length(); k++) {
                                                    ProductModel productModel = new ProductModel();
                                                    productModel.productid = productArr.optJSONObject(k).optString("productid");
                                                    productModel.productname = productArr.optJSONObject(k).optString("productname");
                                                    productModel.product_code = productArr.optJSONObject(k).optString("product_code");
                                                    answerProductModel.products.add(productModel);
                                                }
                                            }

                                            question.answerProductModel.add(answerProductModel);
                                        }
                                    }
                                }
                                // answerlengthmin, numberofbox, mandatory_up_to, multiboxtype and
                                // freeanswertype go through Integer.parseInt with no local catch.
                                // A non-numeric value throws NumberFormatException to the outer
                                // catch and ends the question loop.
                                if (!objQuestion.isNull("answerlengthmin"))
                                    question.lengthmin = Integer.parseInt(objQuestion.getString("answerlengthmin"));
                                // The saved reply and its photos are joined into one answer value:
                                // contentresponse, then the literal freeTextPhotoTag, then the
                                // urlimagesresponse entries passed to convertListToString with the
                                // separator ;|;. Without contentresponse, the value starts
                                // directly with the tag. Without urlimagesresponse, no value is
                                // set here.
                                String contentResponse = !objQuestion.isNull("contentresponse") ? objQuestion.getString("contentresponse") : "";
                                if (!objQuestion.isNull("urlimagesresponse")) {
                                    // urlimagesresponse is read as text and parsed again, so it
                                    // may arrive either as a JSON array or as a string holding
                                    // one. Text that is not an array throws and ends the question
                                    // loop.
                                    JSONArray imageArr = new JSONArray(objQuestion.getString("urlimagesresponse"));
                                    for (int i = 0, l = imageArr.length(); i < l; i++) {
                                        listID.add(imageArr.get(i).toString());
                                    }
                                    question.setAnswerValues(contentResponse + "freeTextPhotoTag" + StringHelper.convertListToString(listID, ";|;"));
                                }
                                if (!objQuestion.isNull("numberofbox"))
                                    question.numberofbox = Integer.parseInt(objQuestion.getString("numberofbox"));

                                if (!objQuestion.isNull("mandatory_up_to"))
                                    question.mandatory_up_to = Integer.parseInt(objQuestion.getString("mandatory_up_to"));

                                if (!objQuestion.isNull("multiboxtype"))
                                    question.multiboxtype = Integer.parseInt(objQuestion.getString("multiboxtype"));

                                if (!objQuestion.isNull("freeanswertype"))
                                    question.freeanswertype = Integer.parseInt(objQuestion.getString("freeanswertype"));
                                // Embed tags are added for type 1 as well as for the product types
                                // below.
                                ApiHelperBase.Companion.addEmbedTagList(objQuestion, question);
                                break;
                            case 4:
                            case 5:
                            case 6:
                                // answeridresponse holds pairs. Each pair's first and second
                                // elements are joined with -, and pairs are separated by ;|; with
                                // no separator after the last, so [[12,34],[56,78]] gives
                                // 12-34;|;56-78. Each element is parsed again from its text, so a
                                // pair may be a nested array or a string holding one. An empty
                                // array gives an empty answer value.
                                if (!objQuestion.isNull("answeridresponse")) {
                                    JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.getString("answeridresponse"));
                                    String answerIds = "";
                                    for (int i = 0; i < json_AnswerIDResponse_Array.length(); i++) {
                                        JSONArray json_AnswerIDResponse = new JSONArray(json_AnswerIDResponse_Array.get(i).toString());
                                        answerIds = answerIds + json_AnswerIDResponse.get(0).toString() + "-" + json_AnswerIDResponse.get(1).toString();

                                        if (i < json_AnswerIDResponse_Array.length() - 1) {
                                            answerIds = answerIds + ";|;";
                                        }
                                    }
                                    question.setAnswerValues(answerIds);
                                }
                                break;
                            // For type 7, the answers value is kept as text, so an array is stored
                            // as its JSON text.
                            case 7:
                                if (!objQuestion.isNull("answers")) {
                                    question.setAnswerValues(objQuestion.getString("answers"));
                                }
                                break;
                            // The answeridresponse text is stored as it is. When it is exactly [],
                            // the value is replaced by the answerid of the first useranswerarr
                            // entry. If that lookup fails for any reason, the value stays []. A
                            // missing answeridresponse leaves the text empty, so the fallback
                            // never runs.
                            case 8:
                                String answeridresponse = "";
                                if (!objQuestion.isNull("answeridresponse")) {
                                    answeridresponse = objQuestion.getString("answeridresponse");
                                    question.setAnswerValues(answeridresponse);
                                }
                                if (answeridresponse.equals("[]")) {
                                    try {
                                        question.setAnswerValues(new JSONArray(objQuestion.getString("useranswerarr")).getJSONObject(0).getString("answerid"));
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            // Each answers entry is turned into text, and the list is joined with
                            // ;|;. When answers is empty, the answerid values of useranswerarr,
                            // such as 7 and 9, are joined and appended to that first result.
                            // Reading answers itself has no local catch, so a missing or non-array
                            // value ends the question loop, while errors in the fallback are
                            // swallowed.
                            case 9:
                                JSONArray answerArr = new JSONArray(objQuestion.getString("answers"));
                                for (int i = 0, l = answerArr.length(); i < l; i++) {
                                    listID.add(answerArr.get(i).toString());
                                }
                                String answerValues = "" + StringHelper.convertListToString(listID, ";|;");
                                question.setAnswerValues(answerValues);
                                // fall back to the user answers when the list is empty
                                if (listID.size() < 1) {
                                    try {
                                        JSONArray userAnswerArr = new JSONArray(objQuestion.getString("useranswerarr"));
                                        for (int i = 0, l = userAnswerArr.length(); i < l; i++) {
                                            listID.add(userAnswerArr.getJSONObject(i).getString("answerid"));
                                        }
                                        question.setAnswerValues(answerValues + StringHelper.convertListToString(listID, ";|;"));
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            // The product-style types fill raw categories, VM products, embed tags
                            // and promotions in that order, using this question's gson. These
                            // calls have no local catch, so an exception ends the question loop.
                            case 16:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                                addRawCategories(objQuestion, question, gson);
                                ApiHelperBase.Companion.addVMProducts(objQuestion, question, gson);
                                ApiHelperBase.Companion.addEmbedTagList(objQuestion, question);
                                ApiHelperBase.Companion.addPromotionList(objQuestion, question);
                                break;
                            // Type 30 also reads numberofpages, and from answers it keeps only the
                            // entries whose contenttype is h, each mapped by Gson into
                            // lstHorizontalAnswer; answers with contenttype h, v, h give two
                            // models. The whole case has its own try, so a failure is logged and
                            // the rest of the question is still parsed.
                            case 30:
                                Log.d("ApiHelper", "1359 case 30: objQuestion: " + objQuestion);
                                question.numberofpages = objQuestion.optInt("numberofpages");
                                try {
                                    addRawCategories(objQuestion, question, gson);
                                    ApiHelperBase.Companion.addVMProducts(objQuestion, question, gson);
                                    ApiHelperBase.Companion.addEmbedTagList(objQuestion, question);
                                    ApiHelperBase.Companion.addPromotionList(objQuestion, question);
                                    if (objQuestion.has("answers") && !TextUtils.isEmpty(objQuestion.getString("answers")) && !objQuestion.isNull("answers")) {
                                        JSONArray horizontalAnswers = objQuestion.optJSONArray("answers");
                                        if (horizontalAnswers != null && horizontalAnswers.length() != 0) {
                                            question.lstHorizontalAnswer = new ArrayList<>();
                                            for (int i = 0; i < horizontalAnswers.length(); i++) {
                                                if (horizontalAnswers.optJSONObject(i) != null && horizontalAnswers.optJSONObject(i).has("contenttype") && horizontalAnswers.optJSONObject(i).optString("contenttype").equals("h")) {
                                                    AnswerModel answerModel = gson.fromJson(horizontalAnswers.optJSONObject(i).toString(), AnswerModel.class);
                                                    question.lstHorizontalAnswer.add(answerModel);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("ApiHelper", "parseTaskOffline 1425 Exception:" + e);
                                }
                                break;
                        }
                    }

                    // answers of the question
                    JSONArray arrAnswers = objQuestion.optJSONArray("answers");

                    // An answer value left null by the switch becomes an empty string, so later
                    // code sees text for every type.
                    if (question.getAnswerValues() == null) {
                        question.setAnswerValues("");
                    }

                    // answers is read again after the switch, for every type, and each entry must
                    // be an object because getJSONObject throws otherwise. Keys that are missing
                    // or null are skipped and keep the model defaults, except endsurvey, which
                    // defaults to "0".
                    List<AnswerModel> listAnswer = new ArrayList<>();
                    if (arrAnswers != null) {
                        for (int i = 0; i < arrAnswers.length(); i++) {
                            JSONObject objAnswers = arrAnswers.getJSONObject(i);
                            AnswerModel answer = new AnswerModel();

                            // Both spellings, mapping_id and mappingId, are read, and each goes to
                            // its own setter.
                            if (!objAnswers.isNull("mapping_id"))
                                answer.setMappingId(objAnswers.getString("mapping_id"));
                            if (!objAnswers.isNull("mappingId"))
                                answer.setMapping_Id(objAnswers.getString("mappingId"));
                            if (!objAnswers.isNull("prev_yes_no_price"))
                                answer.prevYesNoPrice = objAnswers.getString("prev_yes_no_price");
                            if (!objAnswers.isNull("prev_yes_no_sku"))
                                answer.prevYesNoSKU = objAnswers.getString("prev_yes_no_sku");
                            if (!objAnswers.isNull("prev_yes_no_comment"))
                                answer.prevYesNoComment = objAnswers.getString("prev_yes_no_comment");
                            if (!objAnswers.isNull("prev_yes_no"))
                                answer.prevYesNo = objAnswers.getString("prev_yes_no");
                            if (!objAnswers.isNull("prev_info_flexible"))
                                answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objAnswers.optString("prev_info_flexible"));
                            if (!objAnswers.isNull("schedule_pricing"))
                                answer.schedulePricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_pricing"));
                            if (!objAnswers.isNull("schedule_group_pricing"))
                                answer.scheduleGroupPricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_group_pricing"));
                            if (!objAnswers.isNull("score"))
                                answer.score = objAnswers.optString("score");
                            if (!objAnswers.isNull("copy_from"))
                                answer.copyFrom = objAnswers.optString("copy_from");
                            if (!objAnswers.isNull("answerid"))
                                answer.setAnswerId(objAnswers.getString("answerid"));
                            if (!objAnswers.isNull("type"))
                                answer.setType(objAnswers.getString("type"));
                            answer.englishcontent = objAnswers.optString("englishcontent");
                            answer.imageContent = objAnswers.optString("imagecontent");
                            answer.content = objAnswers.optString("content");
                            // These three question fields are written from objQuestion inside the
                            // answer loop, so they are set only when the question has at least one
                            // answer. submit_all_answers has no other assignment in this method.
                            question.allow_gallery_image = objQuestion.optString("allow_gallery_image");
                            question.has_input_confirm = objQuestion.optString("has_input_confirm");
                            question.submit_all_answers = objQuestion.optString("submit_all_answers");
                            if (!objAnswers.isNull("contenttype"))
                                answer.setContentType(objAnswers.getString("contenttype"));
                            if (!objAnswers.isNull("mandatory"))
                                answer.setMandatory(objAnswers.getString("mandatory"));
                            if (!objAnswers.isNull("exclusive_answer"))
                                answer.setExclusive_answer(objAnswers.getString("exclusive_answer"));
                            if (!objAnswers.isNull("prev_info"))
                                answer.setPrev_info(objAnswers.getString("prev_info"));
                            if (!objAnswers.isNull("others"))
                                answer.setOthers(objAnswers.getString("others"));

                            answer.answer_include_other = objAnswers.optString("answer_include_other");
                            answer.mappingFlg = objAnswers.optString("mapping_flg");
                            answer.mappingType = objAnswers.optString("mapping_type");

                            if (!objAnswers.isNull("imagecontent"))
                                answer.setImageContent(objAnswers.getString("imagecontent"));
                            if (!objAnswers.isNull("endsurvey"))
                                answer.setEndSurvey(objAnswers.getString("endsurvey"));
                            else
                                answer.setEndSurvey("0");

                            answer.yes_no_type = objAnswers.optString("yes_no_type");

                            listAnswer.add(answer);
                        }
                    }

                    // parse h answers
                    JSONArray hanswers = objQuestion.optJSONArray("hanswers");
                    // Besides the AnswerModel list, answers and hanswers are also kept as
                    // Gson-mapped ElearningQuestionAnswerModel lists. An empty array gives an
                    // empty list, and a missing one leaves the field untouched. The hanswers
                    // entries are appended after all answers entries in lstAnswer, read with plain
                    // optString so missing keys become empty strings, and given piping data.
                    if (arrAnswers != null) {
                        Type listType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                        }.getType();
                        question.answers = gson.fromJson(arrAnswers.toString(), listType);
                    }
                    if (hanswers != null) {
                        Type listType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                        }.getType();
                        question.hanswers = gson.fromJson(hanswers.toString(), listType);
                    }
                    if (hanswers != null && hanswers.length() > 0) {
                        for (int i = 0; i < hanswers.length(); i++) {
                            JSONObject objAnswers = hanswers.optJSONObject(i);
                            AnswerModel answer = new AnswerModel();

                            if (!objAnswers.isNull("mapping_id"))
                                answer.setMappingId(objAnswers.getString("mapping_id"));
                            if (!objAnswers.isNull("mappingId"))
                                answer.setMapping_Id(objAnswers.getString("mappingId"));
                            if (!objAnswers.isNull("prev_yes_no_price"))
                                answer.prevYesNoPrice = objAnswers.getString("prev_yes_no_price");
                            if (!objAnswers.isNull("prev_yes_no_sku"))
                                answer.prevYesNoSKU = objAnswers.getString("prev_yes_no_sku");
                            if (!objAnswers.isNull("prev_yes_no_comment"))
                                answer.prevYesNoComment = objAnswers.getString("prev_yes_no_comment");
                            if (!objAnswers.isNull("prev_yes_no"))
                                answer.prevYesNo = objAnswers.getString("prev_yes_no");
                            if (!objAnswers.isNull("prev_info_flexible"))
                                answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objAnswers.optString("prev_info_flexible"));
                            if (!objAnswers.isNull("schedule_pricing"))
                                answer.schedulePricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_pricing"));
                            if (!objAnswers.isNull("schedule_group_pricing"))
                                answer.scheduleGroupPricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_group_pricing"));
                            if (!objAnswers.isNull("score"))
                                answer.score = objAnswers.optString("score");
                            if (!objAnswers.isNull("copy_from"))
                                answer.copyFrom = objAnswers.optString("copy_from");
                            answer.setAnswerId(objAnswers.optString("answerid"));
                            answer.setType(objAnswers.optString("type"));
                            answer.englishcontent = objAnswers.optString("englishcontent");
                            answer.imageContent = objAnswers.optString("imagecontent");
                            answer.setContent(objAnswers.optString("content"));
                            answer.setContentType(objAnswers.optString("contenttype"));
                            answer.setMandatory(objAnswers.optString("mandatory"));
                            answer.setExclusive_answer(objAnswers.optString("exclusive_answer"));
                            answer.setPrev_info(objAnswers.optString("prev_info"));
                            answer.setOthers(objAnswers.optString("others"));
                            answer.answer_include_other = objAnswers.optString("answer_include_other");
                            answer.mappingFlg = objAnswers.optString("mapping_flg");
                            answer.mappingType = objAnswers.optString("mapping_type");
                            answer.setImageContent(objAnswers.optString("imagecontent"));
                            if (!objAnswers.isNull("endsurvey"))
                                answer.setEndSurvey(objAnswers.optString("endsurvey"));
                            else
                                answer.setEndSurvey("0");
                            answer.yes_no_type = objAnswers.optString("yes_no_type");

                            setPipingData(objAnswers, answer);

                            listAnswer.add(answer);
                        }
                    }

                    // urlimages must be an array of objects that each have an urlimage key.
                    // getJSONArray and getJSONObject throw on any other shape and end the question
                    // loop. The URLs are joined with ;|; and stored only when at least one was
                    // found.
                    if (!objQuestion.isNull("urlimages")) {
                        JSONArray arrImage = objQuestion.getJSONArray("urlimages");
                        List<String> listURL = new ArrayList<String>();
                        for (int i = 0; i < arrImage.length(); i++) {
                            listURL.add(arrImage.getJSONObject(i).getString("urlimage"));
                        }
                        if (listURL.size() > 0) {
                            question.setQuestionImgs(StringHelper.convertListToString(listURL, ";|;"));
                        }
                    }

                    // The combined answers and hanswers list replaces the question's answer list,
                    // and the finished question is appended in array order.
                    question.setLstAnswer(listAnswer);

                    dataObject.arrQuestionModel.add(question);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "parseTaskOffline 1694 Exception:" + e);
        }

        // When multiple_questions_at_once is "1", the flat list is regrouped by KotlinHelper, and
        // a null result from it falls back to the ungrouped dataObject. This also runs after a
        // caught exception, on whatever questions were added before it.
        if (dataObject.multipleQuestionAtOnce != null && dataObject.multipleQuestionAtOnce.equals("1")) {
            TaskQuestionModel multipleQuestionAtOnce = KotlinHelper.Companion.groupMultipleQuestionAtOneOffline(dataObject);

            if (multipleQuestionAtOnce != null) {
                return multipleQuestionAtOnce;
            }
        }
        return dataObject;
    }

    /**
     * Gson maps the whole setting first. rules is then rebuilt through setValue so that nested
     * conditions and value lists are handled, and rulesTextPiping is seeded from rulesText. A
     * missing or non-object rules key passes null to setValue, whose toString call throws; each
     * caller catches Throwable, so the whole setting is then dropped.
     */
    private static ContradictionSetting setContradiction(JSONObject objContradiction){
        Gson objContradictionGson = new Gson();

        ContradictionSetting objContradictionSetting = objContradictionGson.fromJson(objContradiction.toString(), ContradictionSetting.class);
        ShowCondition objShowCondition = setValue(objContradiction.optJSONObject("rules"));
        objContradictionSetting.setRules(objShowCondition);

        objContradictionSetting.setRulesTextPiping(objContradictionSetting.getRulesText());

        return objContradictionSetting;
    }

    /**
     * Builds a ShowCondition tree recursively. Gson fills the plain fields, and then a rules array
     * is replaced by conditions parsed through this same method, to any depth. value becomes a
     * list of ints: an array is taken as given, so [1,2] stays [1,2], while a single value is
     * wrapped, so 3 or "3" gives [3] and non-numeric text gives [0] through optInt. Without a
     * value key, valueArr is left as Gson produced it.
     */
    private static ShowCondition setValue(JSONObject objectCondition){
        ShowCondition showCondition;
        Gson objShowConditionGson = new Gson();

        showCondition = objShowConditionGson.fromJson(objectCondition.toString(), ShowCondition.class);
        if(objectCondition.optJSONArray("rules") != null){
            JSONArray jsonArrayShowCondition = objectCondition.optJSONArray("rules");
            showCondition.rules = new ArrayList<>();
            if(jsonArrayShowCondition != null) {
                for (int i = 0; i < jsonArrayShowCondition.length(); i++) {
                    ShowCondition objShowCondition = setValue(jsonArrayShowCondition.optJSONObject(i));

                    showCondition.rules.add(objShowCondition);
                }
            }
        }

        if(objectCondition.optJSONArray("value") != null) {
            Type listType = new TypeToken<List<Integer>>(){}.getType();
            showCondition.valueArr = objShowConditionGson.fromJson(objectCondition.optJSONArray("value").toString(), listType);
        } else if(objectCondition.has("value")){
            List<Integer> valueList = new ArrayList<>();
            valueList.add(objectCondition.optInt("value"));
            showCondition.valueArr = valueList;
        }

        return showCondition;
    }

    /**
     * Parse next question data from Json
     *
     * @param objQuestion the object question in Json to mapping data
     * @return the parsed question
     */
    public static QuestionModel parseNextQuestion(JSONObject objQuestion) throws JSONException {
        // Maps one question object on its own, without calling parseQuestion. It reads no
        // surveyid, nextquestion, summary, show_condition or contradiction_settings. Most of the
        // type switch sits in try blocks that log, but Integer.parseInt on the type 1 counts and
        // the getString calls in the answer loops can still throw out of this method.
        QuestionModel itemQuestion = new QuestionModel();
        Gson gson = new Gson();

        itemQuestion.show_box = objQuestion.optString("show_box");
        itemQuestion.finalCheck = objQuestion.optString("finalCheck");
        itemQuestion.show_unit = objQuestion.optString("show_unit");
        itemQuestion.compare_by_product = objQuestion.optString("compare_by_product");
        itemQuestion.expiration_content = objQuestion.optString("expiration_content");
        itemQuestion.main_product = objQuestion.optString("main_product");
        itemQuestion.show_soa = objQuestion.optString("show_soa");
        itemQuestion.audiotype = objQuestion.optString("audiotype");
        itemQuestion.list_in_product = objQuestion.optString("list_in_product");
        itemQuestion.show_prev_qty = objQuestion.optString("show_prev_qty");
        itemQuestion.allow_negative_qty = objQuestion.optString("allow_negative_qty");

        itemQuestion.share_percent = objQuestion.optString("share_percent");
        itemQuestion.include_other = objQuestion.optString("include_other");
        itemQuestion.audioquestion = objQuestion.optString("audioquestion");

        JSONObject questionSetting = objQuestion.optJSONObject("setting");
        if (questionSetting != null) {
            itemQuestion.setting = gson.fromJson(questionSetting.toString(), QuestionSetting.class);

            // getString throws when order_confirm_conditions is missing. The catch only prints the
            // error and keeps the Gson-mapped setting, so a missing key and a non-object value
            // both leave yesNoOrderConfirmConditions unset.
            try {
                // parse order_confirm_conditions when it is an object
                String orderConfirmCondition = questionSetting.getString("order_confirm_conditions");
                if (orderConfirmCondition.startsWith("{")) {
                    itemQuestion.setting.yesNoOrderConfirmConditions = gson.fromJson(orderConfirmCondition, YesNoOrderConfirmConditions.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // As in parseTaskOffline, a non-empty array becomes AnswerSaleOut rows, with answerid
        // copied from brandid and content copied from number_unit. An object value goes through
        // Gson below, and an empty array sets neither field.
        JSONArray data_redo = objQuestion.optJSONArray("data_redo");
        if (data_redo != null && data_redo.length() > 0) {
            ArrayList<AnswerSaleOut> arrDataRedo = new ArrayList<>();
            for (int i = 0; i < data_redo.length(); i++) {
                AnswerSaleOut answer = new AnswerSaleOut();

                answer.brandid = data_redo.optJSONObject(i).optString("answerid");// id brand
                answer.productid = data_redo.optJSONObject(i).optString("hanswerid");// id product
                answer.number_box = data_redo.optJSONObject(i).optString("number_box");// quantity in box
                answer.number_unit = data_redo.optJSONObject(i).optString("content");// quantity in unit
                answer.panelistanswerid = data_redo.optJSONObject(i).optString("panelistanswerid");
                answer.price_custom = data_redo.optJSONObject(i).optString("price_custom");
                answer.answerid = answer.brandid;
                answer.content = answer.number_unit;
                answer.content3 = data_redo.optJSONObject(i).optString("content3");
                answer.content2 = data_redo.optJSONObject(i).optString("content2");
                answer.prev_qty_box = data_redo.optJSONObject(i).optString("prev_qty_box");
                answer.prev_qty_unit = data_redo.optJSONObject(i).optString("prev_qty_unit");
                answer.groupId = data_redo.optJSONObject(i).optString("group_id");
                answer.schemeId = data_redo.optJSONObject(i).optString("scheme_id");
                arrDataRedo.add(answer);
            }
            itemQuestion.data_redo = arrDataRedo;
        }

        if (data_redo == null) {
            JSONObject data_redo_obj = objQuestion.optJSONObject("data_redo");
            if (data_redo_obj != null) {
                itemQuestion.dataRedoObject = gson.fromJson(data_redo_obj.toString(), DataRedoObject.class);
            }
        }

        JSONArray jump_list = objQuestion.optJSONArray("jump_list");
        if (jump_list != null && jump_list.length() > 0) {
            Gson gsonJumpList = new Gson();
            Type listType = new TypeToken<List<JumpList>>() {
            }.getType();
            itemQuestion.jump_list = gsonJumpList.fromJson(jump_list.toString(), listType);
        }

        JSONArray store_addresses = objQuestion.optJSONArray("store_addresses");
        if (store_addresses != null && store_addresses.length() > 0) {
            Gson gsonStoreAddress = new Gson();
            Type listType = new TypeToken<List<StoreAddressModel>>() {
            }.getType();
            itemQuestion.store_addresses = gsonStoreAddress.fromJson(store_addresses.toString(), listType);
        }

        // number format pattern with allow_decimal digits after the point
        itemQuestion.allow_decimal = objQuestion.optInt("allow_decimal");
        // This overwrites the same DataSingletonHelper fields the other parsers write, so
        // whichever question is parsed last sets the app-wide decimal count and pattern; for
        // example, 3 gives #,###.###.
        DataSingletonHelper.getInstance().allow_decimal_number = itemQuestion.allow_decimal;
        StringBuilder allowDecimalCommaFormat = new StringBuilder();
        allowDecimalCommaFormat.append("#,###");
        for (int i = 0; i < itemQuestion.allow_decimal; i++) {
            if (i == 0) {
                allowDecimalCommaFormat.append(".");
            }
            allowDecimalCommaFormat.append("#");
        }
        DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA = allowDecimalCommaFormat.toString();

        itemQuestion.date_format = objQuestion.optString("date_format");
        if (TextUtils.isEmpty(itemQuestion.date_format)) itemQuestion.date_format = "yyyy-MM-dd";

        itemQuestion.delivery_type = objQuestion.optInt("delivery_type");
        itemQuestion.delivery_date = objQuestion.optString("delivery_date");
        itemQuestion.expected_delivery_date = objQuestion.optString("expected_delivery_date");
        itemQuestion.delivery_days_next = objQuestion.optString("delivery_days");

        itemQuestion.parseToInputMultiModel(objQuestion.optString("input_multiple"));
        itemQuestion.convertBy = objQuestion.optInt("conversion_unit", 0);
        itemQuestion.roundMethod = objQuestion.optInt("round_method", 0);
        itemQuestion.box_round_method = objQuestion.optInt("box_round_method", 0);
        itemQuestion.dbPrice = objQuestion.optBoolean("double_price", false);
        itemQuestion.displayEstInfo = objQuestion.optString("display_information", "");
        JSONArray responseArr = objQuestion.optJSONArray("responses");
        if (responseArr != null && responseArr.length() > 0) {
            ArrayList<AnswerSaleOut> arrResponse = new ArrayList<>();
            for (int i = 0; i < responseArr.length(); i++) {
                AnswerSaleOut response = new AnswerSaleOut();
                response.brandname = (responseArr.optJSONObject(i).optString("brandname"));
                response.brandid = (responseArr.optJSONObject(i).optString("brandid"));
                response.productid = (responseArr.optJSONObject(i).optString("productid"));
                response.productname = (responseArr.optJSONObject(i).optString("productname"));
                response.product_code = (responseArr.optJSONObject(i).optString("product_code"));
                response.number_box = (responseArr.optJSONObject(i).optString("number_box"));
                response.number_unit = (responseArr.optJSONObject(i).optString("number_unit"));
                response.prev_qty_unit = responseArr.optJSONObject(i).optString("prev_qty_unit");
                response.prev_qty_box = responseArr.optJSONObject(i).optString("prev_qty_box");
                arrResponse.add(response);
            }
            itemQuestion.responses = arrResponse;
        }

        itemQuestion.dynamic_price = objQuestion.optString("dynamic_price");
        itemQuestion.show = objQuestion.optString("show");
        itemQuestion.order_id = objQuestion.optString("order_id");
        itemQuestion.data_redo_order_id = objQuestion.optString("data_redo_order_id");
        itemQuestion.include_productcode = objQuestion.optString("include_productcode");
        itemQuestion.description_flg = objQuestion.optString("description_flg");

        // A JSON null description_images is skipped before optJSONArray, and a non-array value
        // still yields null and is skipped.
        if (itemQuestion.description_flg.equals("1") && !objQuestion.isNull("description_images")) {
            JSONArray descriptionImages = objQuestion.optJSONArray("description_images");
            if (descriptionImages != null) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                itemQuestion.description_images = gson.fromJson(descriptionImages.toString(), listType);
            }
        }

        itemQuestion.value_max = objQuestion.optString("value_max");
        itemQuestion.allow_gallery_image = objQuestion.optString("allow_gallery_image");
        itemQuestion.value_min = objQuestion.optString("value_min");
        itemQuestion.order_pricing_separately = objQuestion.optString("order_pricing_separately");
        if (!objQuestion.isNull("show_total_amount")) {
            itemQuestion.show_total_amount = objQuestion.optString("show_total_amount");
        }
        if (!objQuestion.isNull("show_delivery_date")) {
            itemQuestion.show_delivery_date = objQuestion.optString("show_delivery_date");
        }
        if (!objQuestion.isNull("po_comment_content")) {
            itemQuestion.po_comment_content = objQuestion.optString("po_comment_content");
        }
        if (!objQuestion.isNull("po_comment")) {
            itemQuestion.po_comment = objQuestion.optString("po_comment");
        }
        if (!objQuestion.isNull("generate_order_id")) {
            itemQuestion.generate_order_id = objQuestion.optString("generate_order_id");
        }
        if (!objQuestion.isNull("calculate_amount")) {
            itemQuestion.calculate_amount = objQuestion.optString("calculate_amount");
        }
        if (!objQuestion.isNull("storeTracking")) {
            itemQuestion.storeTracking = objQuestion.optString("storeTracking");
        }

        itemQuestion.skip = objQuestion.optString("skip");
        itemQuestion.unit = objQuestion.optString("unit");
        itemQuestion.description = objQuestion.optString("description");
        itemQuestion.hasDynamicMessage = objQuestion.optString("has_dynamic_msg");
        if (objQuestion.has("dynamic_description")) {
            try {
                itemQuestion.dynamicDescription = new Gson().fromJson(objQuestion.getString("dynamic_description"), DynamicDescription.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!objQuestion.isNull("piping")) {
            itemQuestion.setPiping(objQuestion.optString("piping"));
        }

        itemQuestion.lastquestion = objQuestion.optString("lastquestion");
        itemQuestion.inputtype = objQuestion.optString("inputtype");
        itemQuestion.categoryid = objQuestion.optString("npscategory");
        itemQuestion.price_type = objQuestion.optString("price_type");
        // totalquestion comes from the question's own totalquestion key, and is 0 when missing.
        itemQuestion.totalquestion = objQuestion.optInt("totalquestion");

        if (!objQuestion.isNull("typefilter"))
            itemQuestion.typeFilter = objQuestion.optString("typefilter");
        if (!objQuestion.isNull("lastquestion"))
            itemQuestion.endQuestion = objQuestion.optInt("lastquestion");
        if (!objQuestion.isNull("endsurvey"))
            itemQuestion.endSurvey = objQuestion.optInt("endsurvey");
        itemQuestion.index = objQuestion.optInt("index");
        itemQuestion.randomanswer = objQuestion.optString("randomanswer");
        itemQuestion.randomHAnswer = objQuestion.optString("randomhanswer");
        if (!objQuestion.isNull("rewardpoint"))
            itemQuestion.RewardPoint = objQuestion.optInt("rewardpoint");
        if (!objQuestion.isNull("nextpoint"))
            itemQuestion.NextPoint = objQuestion.optInt("nextpoint");
        if (!objQuestion.isNull("maxanswer"))
            itemQuestion.maxanswer = objQuestion.optString("maxanswer");
        if (!objQuestion.isNull("show_photo_icon"))
            itemQuestion.show_photo_icon = objQuestion.optString("show_photo_icon");
        if (!objQuestion.isNull("maxanswertype")) {
            itemQuestion.maxanswertype = objQuestion.optInt("maxanswertype");
        }
        if (!objQuestion.isNull("imageonly")) {
            itemQuestion.setImageonly(objQuestion.optString("imageonly"));
        }
        if (!objQuestion.isNull("questionid")) {
            itemQuestion.setQuestionId(objQuestion.optString("questionid"));
        }
        itemQuestion.choose = objQuestion.optString("choose");
        itemQuestion.numbertitle = objQuestion.optString("numbertitle");
        itemQuestion.name = objQuestion.optString("name");
        itemQuestion.name_html = objQuestion.optString("name_html");
        itemQuestion.englishname = objQuestion.optString("englishname");
        itemQuestion.englishname_html = objQuestion.optString("englishname_html");
        itemQuestion.insertCopyButton = objQuestion.optString("insert_copy_button");
        itemQuestion.prevInfo = objQuestion.optString("prev_info");
        itemQuestion.prevData = ApiHelperBase.Companion.getPreviousData(objQuestion);
        itemQuestion.buzz = objQuestion.optString("buzz");
        itemQuestion.buzzMessage = objQuestion.optString("buzz_message");
        itemQuestion.tagGroups = KotlinHelper.Companion.getTagGroup(objQuestion);
        if (!objQuestion.isNull("section_id")) {
            itemQuestion.sectionId = objQuestion.optString("section_id");
        }
        itemQuestion.sectionTitle = objQuestion.optString("section_title");
        itemQuestion.englishSectionTitle = objQuestion.optString("english_section_title");
        itemQuestion.indexQuestionOfSection = objQuestion.optString("index_question_of_section");
        itemQuestion.totalQuestionOfSection = objQuestion.optString("total_question_of_section");
        itemQuestion.totalScoreOfSection = objQuestion.optString("total_score_of_section");
        itemQuestion.managerId = objQuestion.optString("manager_id");
        itemQuestion.managerName = objQuestion.optString("manager_name");
        itemQuestion.managerType = objQuestion.optString("manager_type");
        itemQuestion.isCheckPhoneDuplicate = objQuestion.optString("is_check_phone_duplicate");
        itemQuestion.noteModel = AuditHelper.Companion.getNoteModel(objQuestion.optString("note"));
        itemQuestion.photoRegardless = AuditHelper.Companion.getPhotoRegardless(objQuestion.optString("photo_regardless"));
        itemQuestion.scoring_require_and_less = objQuestion.optString("scoring_require_and_less");
        itemQuestion.submit_no_answers = objQuestion.optString("submit_no_answers");
        itemQuestion.corporateType = objQuestion.optString("corporate_type");
        itemQuestion.randomGroupAnswers = RandomHelper.Companion.getRandomGroupQuestion(objQuestion.optString("random_group_answers"));
        itemQuestion.setClickMapText(objQuestion.optString("click_map_text"));
        if (!objQuestion.isNull("manager_list")) {
            itemQuestion.managerList = KotlinHelper.Companion.getManagerList(objQuestion.optString("manager_list"));
        }

        if (!objQuestion.isNull("video_type")) {
            if (objQuestion.optString("video_type") != null) {
                itemQuestion.videoType = objQuestion.optString("video_type");
            }
        }
        if (!objQuestion.isNull("video_src")) {
            if (objQuestion.optString("video_src") != null) {
                itemQuestion.videoSrc = objQuestion.optString("video_src");
            }
        }
        if (!objQuestion.isNull("video_time_watch")) {
            if (objQuestion.optString("video_time_watch") != null) {
                itemQuestion.video_time_watch = objQuestion.optString("video_time_watch");
            }
        }
        if (!objQuestion.isNull("video_play_once")) {
            if (objQuestion.optString("video_play_once") != null) {
                itemQuestion.videoPlayOnce = objQuestion.optString("video_play_once");
            }
        }

        // ismatrixbar and otheranswerid are set only when their text is non-empty, so an empty
        // string keeps the model default.
        if (objQuestion.has("ismatrixbar")) {
            if (!TextUtils.isEmpty(objQuestion.optString("ismatrixbar"))) {
                itemQuestion.setIsmatrixbar(objQuestion.optString("ismatrixbar"));
            }
        }
        if (objQuestion.has("otheranswerid")) {
            if (!TextUtils.isEmpty(objQuestion.optString("otheranswerid"))) {
                itemQuestion.setOtherAnswerId(objQuestion.optString("otheranswerid"));
            }
        }

        // answer values by question type
        if (!objQuestion.isNull("type")) {
            // stringBufferAnswerId is the output buffer shared by several cases, and case 1 reuses
            // it when contentresponse is missing. optInt turns a non-numeric type into 0, which
            // matches no case, so the type value itself never throws here.
            StringBuilder stringBufferAnswerId = new StringBuilder();
            itemQuestion.setType(objQuestion.optString("type"));

            List<String> listID = new ArrayList<>();

            int questionType = objQuestion.optInt("type");

            switch (questionType) {
                case 1:
                    if (objQuestion.has("categories") && !objQuestion.isNull("categories")) {
                        JSONArray jsonArray = objQuestion.optJSONArray("categories");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QuestionCategory questionCategory = new QuestionCategory(jsonArray.optJSONObject(i).optString("name"), jsonArray.optJSONObject(i).optString("categoryid"));

                                itemQuestion.categories.add(questionCategory);
                            }
                        }
                    }
                    if (!objQuestion.isNull("answers")) {
                        JSONArray jsonArray = objQuestion.optJSONArray("answers");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AnswerProductModel answerProductModel = new AnswerProductModel();
                                answerProductModel.brandid = jsonArray.optJSONObject(i).optString("brandid");
                                answerProductModel.brandname = jsonArray.optJSONObject(i).optString("brandname");

                                JSONArray productArr = jsonArray.optJSONObject(i).optJSONArray("products");
                                if (productArr != null) {
                                    for (int j = 0; j < productArr.length(); j++) {
                                        ProductModel productModel = new ProductModel();
                                        productModel.productid = productArr.optJSONObject(j).optString("productid");
                                        productModel.productname = productArr.optJSONObject(j).optString("productname");
                                        productModel.product_code = productArr.optJSONObject(j).optString("product_code");
                                        answerProductModel.products.add(productModel);
                                    }
                                }

                                itemQuestion.answerProductModel.add(answerProductModel);
                            }
                        }
                    }
                    // A non-numeric answerlengthmin falls back to a minimum length of 20. The
                    // other integer fields in this case use Integer.parseInt with no catch, so a
                    // bad numberofbox, mandatory_up_to, multiboxtype or freeanswertype throws
                    // NumberFormatException out of this method.
                    if (!objQuestion.isNull("answerlengthmin")) {
                        try {
                            itemQuestion.lengthmin = Integer.parseInt(objQuestion.getString("answerlengthmin"));
                        } catch (Exception e) {
                            itemQuestion.lengthmin = 20;
                        }
                    }
                    // Without contentresponse, stringBuffer is the still-empty
                    // stringBufferAnswerId, so the stored value begins with freeTextPhotoTag.
                    StringBuilder stringBuffer = !objQuestion.isNull("contentresponse")
                            ? new StringBuilder(objQuestion.optString("contentresponse")) : stringBufferAnswerId;
                    // Unlike in parseQuestion, a malformed urlimagesresponse is caught and logged
                    // here, and the answer value is then not set.
                    try {
                        if (!objQuestion.isNull("urlimagesresponse")) {
                            // append image links
                            JSONArray jsonArray = new JSONArray(objQuestion.optString("urlimagesresponse"));
                            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                                listID.add(jsonArray.get(i).toString());
                            }
                            itemQuestion.setAnswerValues(stringBuffer.append("freeTextPhotoTag").append(StringHelper.convertListToString(listID, ";|;")).toString());
                        }
                    } catch (Exception e) {
                        Log.e("ApiHelper", "Exception: " + e);
                    }
                    if (!objQuestion.isNull("numberofbox"))
                        itemQuestion.numberofbox = Integer.parseInt(objQuestion.optString("numberofbox"));

                    if (!objQuestion.isNull("mandatory_up_to"))
                        itemQuestion.mandatory_up_to = Integer.parseInt(objQuestion.optString("mandatory_up_to"));

                    if (!objQuestion.isNull("multiboxtype"))
                        itemQuestion.multiboxtype = Integer.parseInt(objQuestion.optString("multiboxtype"));

                    if (!objQuestion.isNull("freeanswertype"))
                        itemQuestion.freeanswertype = Integer.parseInt(objQuestion.optString("freeanswertype"));
                    break;
                case 4:
                case 5:
                case 6:
                    // The pairs are joined into id-id segments separated by ;|;, inside a try, so
                    // a malformed pair is logged and no answer value is stored.
                    try {
                        if (!objQuestion.isNull("answeridresponse")) {
                            JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.optString("answeridresponse"));
                            for (int i = 0; i < json_AnswerIDResponse_Array.length(); i++) {
                                JSONArray json_AnswerIDResponse = new JSONArray(json_AnswerIDResponse_Array.get(i).toString());
                                stringBufferAnswerId.append(json_AnswerIDResponse.get(0).toString());
                                stringBufferAnswerId.append("-");
                                stringBufferAnswerId.append(json_AnswerIDResponse.get(1).toString());

                                if (i < json_AnswerIDResponse_Array.length() - 1) {
                                    stringBufferAnswerId.append(";|;");
                                }
                            }
                            itemQuestion.setAnswerValues(stringBufferAnswerId.toString());
                        }
                    } catch (Exception e) {
                        Log.e("ApiHelper", "Exception: " + e);
                    }
                    break;
                case 7:
                    if (!objQuestion.isNull("answers")) {
                        itemQuestion.setAnswerValues(new StringBuilder(objQuestion.optString("answers")).toString());
                    }
                    break;
                // When answeridresponse is missing, the buffer stays empty and the [] fallback
                // below cannot run.
                case 8:
                    if (!objQuestion.isNull("answeridresponse")) {
                        stringBufferAnswerId = new StringBuilder(objQuestion.optString("answeridresponse"));
                        itemQuestion.setAnswerValues(stringBufferAnswerId.toString());
                    }
                    if (stringBufferAnswerId.toString().equals("[]")) {
                        try {
                            JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.getString("useranswerarr"));
                            itemQuestion.setAnswerValues(new StringBuilder(json_AnswerIDResponse_Array.getJSONObject(0).getString("answerid")).toString());
                        } catch (Exception e) {
                        }
                    }
                    break;
                // The whole case, fallback included, sits inside one try. A missing answers key
                // gives the text "" to JSONArray, which throws, and the case is skipped with only
                // a debug log.
                case 9:
                    try {
                        JSONArray jsonArray = new JSONArray(objQuestion.optString("answers"));
                        for (int i = 0, l = jsonArray.length(); i < l; i++) {
                            listID.add(jsonArray.get(i).toString());
                        }

                        stringBufferAnswerId.append(StringHelper.convertListToString(listID, ";|;"));
                        itemQuestion.setAnswerValues(stringBufferAnswerId.toString());
                        // fall back to the user answers when the list is empty
                        if (listID.size() < 1) {
                            JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.getString("useranswerarr"));
                            for (int i = 0, l = json_AnswerIDResponse_Array.length(); i < l; i++) {
                                listID.add(json_AnswerIDResponse_Array.getJSONObject(i).getString("answerid"));
                            }
                            itemQuestion.setAnswerValues(stringBufferAnswerId.append(StringHelper.convertListToString(listID, ";|;")).toString());
                        }
                    } catch (Exception e) {
                        Log.d("ApiHelper", "2455 Exception: " + objQuestion);
                    }
                    break;
                // Case 18 and cases 16, 19, 20 and 21 run the same four helpers, each group inside
                // its own try; they differ only in what they log.
                case 18:
                    Log.d("ApiHelper", "2146 case 18: objQuestion: " + objQuestion);
                    try {
                        addRawCategories(objQuestion, itemQuestion, gson);
                        ApiHelperBase.Companion.addVMProducts(objQuestion, itemQuestion, gson);
                        ApiHelperBase.Companion.addEmbedTagList(objQuestion, itemQuestion);
                        ApiHelperBase.Companion.addPromotionList(objQuestion, itemQuestion);
                    } catch (Exception e) {
                        Log.e("ApiHelper", "Exception: " + e);
                    }
                    break;
                case 16:
                case 19:
                case 20:
                case 21:
                    Log.d("ApiHelper", "2051 case 21: objQuestion: " + objQuestion);
                    try {
                        addRawCategories(objQuestion, itemQuestion, gson);
                        ApiHelperBase.Companion.addVMProducts(objQuestion, itemQuestion, gson);
                        ApiHelperBase.Companion.addEmbedTagList(objQuestion, itemQuestion);
                        ApiHelperBase.Companion.addPromotionList(objQuestion, itemQuestion);
                    } catch (Exception e) {
                        Log.d("ApiHelper", "2510 Exception: " + objQuestion);
                    }
                    break;
                // The lstHorizontalAnswer entries are collected before the category helpers run,
                // all inside one try. A failure in the helpers therefore keeps the list already
                // built.
                case 30:
                    itemQuestion.numberofpages = objQuestion.optInt("numberofpages");
                    try {
                        if (objQuestion.has("answers") && !objQuestion.isNull("answers")) {
                            JSONArray jsonArray2 = objQuestion.optJSONArray("answers");
                            if (jsonArray2 != null && jsonArray2.length() != 0) {
                                itemQuestion.lstHorizontalAnswer = new ArrayList<>();
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    if (jsonArray2.optJSONObject(i) != null && jsonArray2.optJSONObject(i).has("contenttype") && jsonArray2.optJSONObject(i).optString("contenttype").equals("h")) {
                                        AnswerModel answerModel = gson.fromJson(jsonArray2.optJSONObject(i).toString(), AnswerModel.class);
                                        itemQuestion.lstHorizontalAnswer.add(answerModel);
                                    }
                                }
                            }
                        }
                        addRawCategories(objQuestion, itemQuestion, gson);
                        ApiHelperBase.Companion.addVMProducts(objQuestion, itemQuestion, gson);
                        ApiHelperBase.Companion.addEmbedTagList(objQuestion, itemQuestion);
                        ApiHelperBase.Companion.addPromotionList(objQuestion, itemQuestion);
                    } catch (Exception e) {
                        Log.e("ApiHelper", "Exception: " + e);
                    }
                    break;
            }
        }

        // An answer value left null by the switch becomes an empty string.
        if (itemQuestion.getAnswerValues() == null) {
            itemQuestion.setAnswerValues("");
        }

        // Each answers entry becomes an AnswerModel whose fields are set only when present and not
        // null, with endsurvey defaulting to "0". The Gson copy in answers is made only when the
        // key holds an array.
        JSONArray questionAnswers = objQuestion.optJSONArray("answers");
        List<AnswerModel> listAnswer = new ArrayList<AnswerModel>();
        if (questionAnswers != null) {
            for (int i = 0; i < questionAnswers.length(); i++) {

                JSONObject objAnswers = questionAnswers.optJSONObject(i);


                AnswerModel answer = new AnswerModel();

                if (!objAnswers.isNull("mapping_id")) answer.setMappingId(objAnswers.optString("mapping_id"));
                if (!objAnswers.isNull("mappingId")) answer.setMapping_Id(objAnswers.optString("mappingId"));
                if (!objAnswers.isNull("prev_yes_no_price")) {
                    answer.prevYesNoPrice = (objAnswers.optString("prev_yes_no_price"));
                }
                if (!objAnswers.isNull("prev_yes_no_sku")) {
                    answer.prevYesNoSKU = (objAnswers.optString("prev_yes_no_sku"));
                }
                if (!objAnswers.isNull("prev_yes_no_comment")) {
                    answer.prevYesNoComment = (objAnswers.optString("prev_yes_no_comment"));
                }
                if (!objAnswers.isNull("prev_yes_no")) {
                    answer.prevYesNo = (objAnswers.optString("prev_yes_no"));
                }
                if (!objAnswers.isNull("prev_info_flexible"))
                    answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objAnswers.optString("prev_info_flexible"));
                if (!objAnswers.isNull("schedule_pricing")) {
                    answer.schedulePricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_pricing"));
                }
                if (!objAnswers.isNull("schedule_group_pricing")) {
                    answer.scheduleGroupPricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_group_pricing"));
                }
                if (!objAnswers.isNull("score"))
                    answer.score = (objAnswers.optString("score"));

                if (!objAnswers.isNull("copy_from"))
                    answer.copyFrom = (objAnswers.optString("copy_from"));

                if (!objAnswers.isNull("answerid")) answer.setAnswerId(objAnswers.optString("answerid"));
                if (!objAnswers.isNull("type")) {
                    answer.setType(objAnswers.optString("type"));
                }
                if (!objAnswers.isNull("content")) {
                    answer.setContent(objAnswers.optString("content"));
                }
                answer.englishcontent = objAnswers.optString("englishcontent");
                answer.imageContent = objAnswers.optString("imagecontent");
                if (!objAnswers.isNull("contenttype")) {
                    answer.setContentType(objAnswers.optString("contenttype"));
                }
                if (!objAnswers.isNull("mandatory")) {
                    answer.setMandatory(objAnswers.optString("mandatory"));
                }
                if (!objAnswers.isNull("exclusive_answer")) {
                    answer.setExclusive_answer(objAnswers.optString("exclusive_answer"));
                }
                if (!objAnswers.isNull("prev_info")) {
                    answer.setPrev_info(objAnswers.optString("prev_info"));
                }
                if (!objAnswers.isNull("others")) {
                    answer.setOthers(objAnswers.optString("others"));
                }
                answer.answer_include_other = objAnswers.optString("answer_include_other");
                answer.mappingFlg = objAnswers.optString("mapping_flg");
                answer.mappingType = objAnswers.optString("mapping_type");
                if (!objAnswers.isNull("imagecontent")) {
                    answer.setImageContent(objAnswers.optString("imagecontent"));
                }
                if (!objAnswers.isNull("endsurvey")) {
                    answer.setEndSurvey(objAnswers.optString("endsurvey"));
                } else
                    answer.setEndSurvey("0");

                answer.yes_no_type = objAnswers.optString("yes_no_type");

                listAnswer.add(answer);
            }

            Type listType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
            }.getType();
            itemQuestion.answers = gson.fromJson(questionAnswers.toString(), listType);
        }

        // parse h answers
        JSONArray hanswers = objQuestion.optJSONArray("hanswers");
        // hanswers entries follow the answers entries in listAnswer. They use plain optString, so
        // missing keys become empty strings, and they get piping data through setPipingData.
        if (hanswers != null) {
            Type listType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
            }.getType();
            itemQuestion.hanswers = gson.fromJson(hanswers.toString(), listType);
        }

        if (hanswers != null && hanswers.length() > 0) {
            for (int i = 0; i < hanswers.length(); i++) {
                JSONObject objAnswers = hanswers.optJSONObject(i);
                AnswerModel answer = new AnswerModel();

                if (!objAnswers.isNull("mapping_id")) answer.setMappingId(objAnswers.optString("mapping_id"));
                if (!objAnswers.isNull("mappingId")) answer.setMapping_Id(objAnswers.optString("mappingId"));
                if (!objAnswers.isNull("prev_yes_no_price")) {
                    answer.prevYesNoPrice = (objAnswers.optString("prev_yes_no_price"));
                }
                if (!objAnswers.isNull("prev_yes_no_sku")) {
                    answer.prevYesNoSKU = (objAnswers.optString("prev_yes_no_sku"));
                }
                if (!objAnswers.isNull("prev_yes_no_comment")) {
                    answer.prevYesNoComment = (objAnswers.optString("prev_yes_no_comment"));
                }
                if (!objAnswers.isNull("prev_yes_no")) {
                    answer.prevYesNo = (objAnswers.optString("prev_yes_no"));
                }
                if (!objAnswers.isNull("prev_info_flexible"))
                    answer.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objAnswers.optString("prev_info_flexible"));
                if (!objAnswers.isNull("schedule_pricing")) {
                    answer.schedulePricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_pricing"));
                }
                if (!objAnswers.isNull("schedule_group_pricing")) {
                    answer.scheduleGroupPricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_group_pricing"));
                }
                if (!objAnswers.isNull("score"))
                    answer.score = (objAnswers.optString("score"));
                if (!objAnswers.isNull("copy_from"))
                    answer.copyFrom = (objAnswers.optString("copy_from"));
                answer.setAnswerId(objAnswers.optString("answerid"));
                answer.setType(objAnswers.optString("type"));
                answer.englishcontent = objAnswers.optString("englishcontent");
                answer.imageContent = objAnswers.optString("imagecontent");
                answer.setContent(objAnswers.optString("content"));
                answer.setContentType(objAnswers.optString("contenttype"));
                answer.setMandatory(objAnswers.optString("mandatory"));
                answer.setExclusive_answer(objAnswers.optString("exclusive_answer"));
                answer.setPrev_info(objAnswers.optString("prev_info"));
                answer.setOthers(objAnswers.optString("others"));
                answer.answer_include_other = objAnswers.optString("answer_include_other");
                answer.mappingFlg = objAnswers.optString("mapping_flg");
                answer.mappingType = objAnswers.optString("mapping_type");
                answer.setImageContent(objAnswers.optString("imagecontent"));
                if (!objAnswers.isNull("endsurvey")) {
                    answer.setEndSurvey(objAnswers.optString("endsurvey"));
                } else
                    answer.setEndSurvey("0");
                answer.yes_no_type = objAnswers.optString("yes_no_type");

                setPipingData(objAnswers, answer);

                listAnswer.add(answer);
            }
        }

        // optJSONArray skips a urlimages value that is not an array. Each entry is read with
        // optJSONObject and optString, and the joined URLs are stored only when there is at least
        // one.
        if (!objQuestion.isNull("urlimages")) {
            JSONArray arrImage = objQuestion.optJSONArray("urlimages");
            if (arrImage != null) {
                List<String> arrUrl = new ArrayList<String>();
                for (int ii = 0; ii < arrImage.length(); ii++) {
                    arrUrl.add(arrImage.optJSONObject(ii).optString("urlimage"));
                }
                if (arrUrl.size() > 0) {
                    itemQuestion.setQuestionImgs(StringHelper.convertListToString(arrUrl, ";|;"));
                }
            }
        }

        // The single list holding answers and then hanswers becomes the question's answer list.
        itemQuestion.setLstAnswer(listAnswer);

        return itemQuestion;
    }


    /**
     * Parses one e-learning question response. Only a result of "1" fills the question; any other
     * result leaves an empty QuestionModel, yet surveyid, the singleton's currentQuestionModel and
     * questionModel are still set after the try. surveyId and totalquestion are taken from
     * DataSingletonHelper, so they must be set before this call.
     */
    public static TaskQuestionModel parseElearningNextQuestion(String json) {

        TaskQuestionModel dataObject = new TaskQuestionModel();

        QuestionModel itemQuestion = new QuestionModel();

        final Gson gson = new Gson();

        try {

            JSONObject jsonObj = new JSONObject(json);

            dataObject.result = jsonObj.optString("result");

            dataObject.endsurvey = jsonObj.optString("endsurvey");
            dataObject.businesspanelistid = jsonObj.optString("bz_panelistid");

            // equals runs on optString, so a missing result is an empty string and skips the
            // question.
            if (dataObject.result.equals("1")) {

                List<AnswerModel> listAnswer = new ArrayList<AnswerModel>();

                JSONObject smallJSON = jsonObj.getJSONObject("question");

                // The question object is mapped by Gson first, and the QuestionModel fields are
                // copied from that model rather than read from JSON again.
                dataObject.question = gson.fromJson(smallJSON.toString(), ElearningQuestionModel.class);

                itemQuestion.type = dataObject.question.type;
                itemQuestion.setSurveyId(DataSingletonHelper.getInstance().surveyId);
                itemQuestion.name = dataObject.question.name;
                itemQuestion.name_html = dataObject.question.name_html;
                // Falls back to englishname only when englishname_html is null; an empty
                // englishname_html is kept as it is.
                itemQuestion.englishname_html = dataObject.question.englishname_html == null ? dataObject.question.englishname : dataObject.question.englishname_html;
                itemQuestion.randomanswer = dataObject.question.randomanswer;
                itemQuestion.randomHAnswer = dataObject.question.randomHAnswer;
                // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                // endsurvey, since the empty text cannot be parsed. The outer catch then leaves
                // itemQuestion with only the fields copied so far and with no answers.
                itemQuestion.endSurvey = Integer.valueOf(dataObject.endsurvey);
                itemQuestion.videoType = dataObject.question.videoType;
                itemQuestion.videoSrc = dataObject.question.videoSrc;
                itemQuestion.video_time_watch = dataObject.question.video_time_watch;
                itemQuestion.videoPlayOnce = dataObject.question.videoPlayOnce;
                itemQuestion.position = dataObject.question.position;
                itemQuestion.questionid = dataObject.question.questionid;

                // position must be numeric text, and index takes its value, so "4" gives 4.
                // totalquestion is converted from the singleton's stored value with
                // Integer.valueOf, which can also throw into the outer catch.
                itemQuestion.index = Integer.valueOf(itemQuestion.position);
                itemQuestion.totalquestion = Integer.valueOf(DataSingletonHelper.getInstance().totalquestion);

                for (int i = 0; dataObject.question.answers != null && i < dataObject.question.answers.size(); i++) {

                    ElearningQuestionAnswerModel answer = dataObject.question.answers.get(i);

                    AnswerModel itemAnswer = new AnswerModel();

                    // mappingId wins when it is non-empty; otherwise mapping_Id is used, even if
                    // it is empty or null.
                    if (!TextUtils.isEmpty(answer.mappingId)) {
                        itemAnswer.setMappingId(answer.mappingId);
                    } else
                        itemAnswer.setMappingId(answer.mapping_Id);

                    itemAnswer.setAnswerId(answer.answerid);
                    itemAnswer.setContent(answer.content);
                    itemAnswer.setImageContent(answer.imagecontent);
                    itemAnswer.englishcontent = answer.englishcontent;
                    // Every answer carries the response-level endsurvey, not a value of its own.
                    itemAnswer.setEndSurvey(dataObject.endsurvey);
                    itemAnswer.setMandatory(answer.mandatory);
                    itemAnswer.setExclusive_answer(answer.exclusive_answer);

                    listAnswer.add(itemAnswer);

                }

                itemQuestion.setLstAnswer(listAnswer);

                if (dataObject.question.list_image != null && dataObject.question.list_image.size() > 0) {
                    itemQuestion.setQuestionImgs(StringHelper.convertImageUrlModelListToString(dataObject.question.list_image, ";|;"));
                }

                // These writes into dataObject.question happen after itemQuestion has copied its
                // fields, so they change only dataObject.question. Top-level keys that are absent
                // replace the Gson values with empty strings, and englishname receives the
                // top-level englishname_html.
                dataObject.question.englishname = jsonObj.optString("englishname_html");

                dataObject.question.randomanswer = jsonObj.optString("randomanswer");

                dataObject.question.randomHAnswer = jsonObj.optString("randomhanswer");

                dataObject.question.video = jsonObj.optString("video");
                dataObject.question.nextquestion = jsonObj.optString("nextquestion");

                // contradiction_settings is read from the top-level response object, not from the
                // question object. A failure is logged and the setting stays unset.
                if (!jsonObj.isNull("contradiction_settings") && !jsonObj.optString("contradiction_settings").equals("")) {
                    try {
                        itemQuestion.contradictionSettingModel = setContradiction(new JSONObject(jsonObj.optString("contradiction_settings")));
                    } catch (Throwable t) {
                        Log.e("ApiHelper", t.toString());
                    }
                }
            }


        } catch (Exception e) {
            Log.e("ApiHelper", e.toString());
        }

        dataObject.surveyid = DataSingletonHelper.getInstance().surveyId;
        // currentQuestionModel in the shared singleton is replaced on every call, with a partly
        // filled or empty model when parsing failed or result was not "1".
        DataSingletonHelper.getInstance().currentQuestionModel = itemQuestion;
        dataObject.questionModel = itemQuestion;

        Log.e("Tomo", "itemQuestion: " + itemQuestion.getQuestionId());
        return dataObject;
    }

    /**
     * Rebuilds a question from a stored e-learning answer model, without any JSON. position is
     * zero-based: 0 gives index 1 and position "1". Each answer keeps choosen and correct_answer
     * from its source. Any exception is swallowed, so the caller still gets a model holding the
     * fields copied before it.
     */
    public static TaskQuestionModel parseElearningNextQuestion(final GetElearningAnswerQuestionModel questionModel, int position) {

        TaskQuestionModel dataObject = new TaskQuestionModel();


        QuestionModel itemQuestion = new QuestionModel();

        try {

            List<AnswerModel> listAnswer = new ArrayList<AnswerModel>();


            itemQuestion.questionid = questionModel.questionid;
            itemQuestion.type = questionModel.type;
            itemQuestion.name = questionModel.name;
            itemQuestion.name_html = questionModel.name_html;
            itemQuestion.englishname_html = questionModel.englishname_html;

            itemQuestion.videoType = questionModel.videoType;
            itemQuestion.videoSrc = questionModel.videoSrc;
            if (dataObject.question != null) {
                itemQuestion.video_time_watch = dataObject.question.video_time_watch;
                itemQuestion.videoPlayOnce = dataObject.question.videoPlayOnce;
            }

            // index is one more than the zero-based position, and the text position is derived
            // from index, so the two always agree.
            itemQuestion.index = position + 1;


            itemQuestion.setSurveyId(DataSingletonHelper.getInstance().surveyId);

            itemQuestion.position = String.valueOf(itemQuestion.index);


            for (int i = 0; questionModel.answers != null && i < questionModel.answers.size(); i++) {

                GetElearningAnswerAnswerModel answer = questionModel.answers.get(i);

                AnswerModel itemAnswer = new AnswerModel();

                itemAnswer.setAnswerId(answer.answerid);
                itemAnswer.setContent(answer.content);
                itemAnswer.setImageContent(answer.imagecontent);
                // choosen and correct_answer are copied only in this overload; the JSON parsers
                // never set them.
                itemAnswer.choosen = answer.choosen;
                itemAnswer.correct_answer = answer.correct_answer;
                itemAnswer.setMandatory(answer.mandatory);
                itemAnswer.setExclusive_answer(answer.exclusive_answer);

                listAnswer.add(itemAnswer);

            }

            itemQuestion.setLstAnswer(listAnswer);

            if (questionModel.list_image != null && questionModel.list_image.size() > 0) {
                itemQuestion.setQuestionImgs(StringHelper.convertImageUrlModelListToString(questionModel.list_image, ";|;"));
            }

        } catch (Exception e) {

        }

        dataObject.surveyid = DataSingletonHelper.getInstance().surveyId;
        dataObject.questionModel = itemQuestion;


        return dataObject;
    }

    /**
     * Reads list_audio_settings as JSON text and maps it with Gson into AudioSettingModel items. A
     * missing key, empty text or any parse error gives a new empty list, after logging the error.
     */
    private static List parseAudioSettingFromArray(JSONObject jsonObject) {
        try {
            if (jsonObject.has("list_audio_settings")) {
                if(jsonObject.optString("list_audio_settings").length() > 0) {
                    Gson gsonAudioSetting = new Gson();
                    Type listType = new TypeToken<List<AudioSettingModel>>() {
                    }.getType();
                    return gsonAudioSetting.fromJson(jsonObject.optString("list_audio_settings"), listType);
                }
            }
        } catch (Exception e) {
            Log.e("ApiHelper", "parseAudioSettingFromArray err-> " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Parse question object from Json
     *
     * @param objParent parent object JSONObject of objQuestion
     * @param objQuestion object question in Json to mapping data
     * @return the parsed question
     */

    private static QuestionModel parseQuestion(JSONObject objParent, JSONObject objQuestion) {
        // Only JSONException is caught at the end of this method, and it returns the partly filled
        // question without its answer list. Runtime errors such as Gson syntax errors or
        // NumberFormatException leave the method, and parseNextQuestion(String) catches them,
        // which ends its whole parse.
        QuestionModel questionObject = new QuestionModel();
        Gson gson = new Gson();

        try {
            // result and message come from the parent response, not from the question. getInt
            // throws on a non-numeric result, and the final catch then returns an almost empty
            // question.
            if (!objParent.isNull("result"))
                questionObject.result = objParent.getInt("result");
            if (!objParent.isNull("message"))
                questionObject.message = objParent.getString("message");

            // A missing nextquestion throws JSONException here, so the question returns with only
            // result and message set. Otherwise, as in parseTaskOffline, a value without { stays
            // text, and one with { becomes a string-to-string map.
            if (!objQuestion.getString("nextquestion").contains("{")) {
                questionObject.nextquestion = objQuestion.optString("nextquestion");
            } else {
                try {
                    Gson gson123 = new Gson();
                    questionObject.nextquestionJson = gson123.fromJson(objQuestion.optString("nextquestion"), new TypeToken<HashMap<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    Log.e("ApiHelper", "parseTaskOffline 144 Exception:" + e);
                }

            }

            // The summary is parsed only when it is an object, which parseSummary relies on.
            if (objQuestion.optJSONObject("summary") != null)
                parseSummary(questionObject, objQuestion);

            // On Android, optString renders a JSON null as the text null. The lower-case
            // comparison skips that, and also a literal NULL, so value_min and value_max keep
            // their defaults instead of holding null as text.
            if (objQuestion.has("value_min") && !objQuestion.optString("value_min").toLowerCase().equals("null"))
                questionObject.value_min = objQuestion.optString("value_min");

            if (objQuestion.has("value_max") && !objQuestion.optString("value_max").toLowerCase().equals("null"))
                questionObject.value_max = objQuestion.optString("value_max");

            questionObject.allow_gallery_image = objQuestion.optString("allow_gallery_image");
            questionObject.show_box = objQuestion.optString("show_box");
            questionObject.finalCheck = objQuestion.optString("finalCheck");
            questionObject.show_unit = objQuestion.optString("show_unit");
            questionObject.compare_by_product = objQuestion.optString("compare_by_product");
            questionObject.expiration_content = objQuestion.optString("expiration_content");
            questionObject.main_product = objQuestion.optString("main_product");
            questionObject.show_prev_qty = objQuestion.optString("show_prev_qty");
            questionObject.allow_negative_qty = objQuestion.optString("allow_negative_qty");
            questionObject.audiotype = objQuestion.optString("audiotype");
            questionObject.list_in_product = objQuestion.optString("list_in_product");
            questionObject.share_percent = objQuestion.optString("share_percent");
            questionObject.include_other = objQuestion.optString("include_other");
            questionObject.audioquestion = objQuestion.optString("audioquestion");

            questionObject.order_random_question = objQuestion.optString("order_random_question");
            questionObject.setClickMapText(objQuestion.optString("click_map_text"));

            questionObject.random_group_question = objQuestion.optString("random_group_question");
            // group_answers is parsed here and used at the end of the method, where
            // mappingGroupAnswerInfo combines it with the finished answer list.
            questionObject.groupAnswers = ApiHelperBase.Companion.getGroupAnswers(objQuestion.optString("group_answers"));

            questionObject.randomGroupAnswers = RandomHelper.Companion.getRandomGroupQuestion(objQuestion.optString("random_group_answers"));

            questionObject.corporateType = objQuestion.optString("corporate_type");

            if (!objQuestion.isNull("contradiction_settings") && !objQuestion.optString("contradiction_settings").equals("")) {
                try {
                    questionObject.contradictionSettingModel = setContradiction(new JSONObject(objQuestion.optString("contradiction_settings")));
                } catch (Throwable t) {
                    Log.e("Tomo", "Exception: 216: " + t);
                }
            }
            JSONObject questionSetting = objQuestion.optJSONObject("setting");
            if (questionSetting != null) {
                questionObject.setting = gson.fromJson(questionSetting.toString(), QuestionSetting.class);

                // A missing order_confirm_conditions gives "" through optString, and parsing
                // goes on.
                String orderConfirmCondition = questionSetting.optString("order_confirm_conditions");
                if(orderConfirmCondition.startsWith("{")) {
                    questionObject.setting.yesNoOrderConfirmConditions = gson.fromJson(orderConfirmCondition, YesNoOrderConfirmConditions.class);
                }
            }

            JSONArray data_redo = objQuestion.optJSONArray("data_redo");
            if (data_redo != null && data_redo.length() > 0) {
                ArrayList<AnswerSaleOut> arrDataRedo = new ArrayList<AnswerSaleOut>();
                for (int i = 0; i < data_redo.length(); i++) {
                    AnswerSaleOut answer = new AnswerSaleOut();
                    answer.brandid = data_redo.optJSONObject(i).optString("answerid");// id brand
                    answer.productid = data_redo.optJSONObject(i).optString("hanswerid");// id product
                    answer.number_box = data_redo.optJSONObject(i).optString("number_box");// quantity in box
                    answer.number_unit = data_redo.optJSONObject(i).optString("content");// quantity in unit
                    answer.content2 = data_redo.optJSONObject(i).optString("content2");
                    answer.panelistanswerid = data_redo.optJSONObject(i).optString("panelistanswerid");
                    answer.price_custom = data_redo.optJSONObject(i).optString("price_custom");

                    answer.answerid = answer.brandid;
                    answer.content = answer.number_unit;

                    answer.content3 = data_redo.optJSONObject(i).optString("content3");

                    answer.prev_qty_box = data_redo.optJSONObject(i).optString("prev_qty_box");
                    answer.prev_qty_unit = data_redo.optJSONObject(i).optString("prev_qty_unit");

                    answer.groupId = data_redo.optJSONObject(i).optString("group_id");
                    answer.schemeId = data_redo.optJSONObject(i).optString("scheme_id");// scheme id
                    arrDataRedo.add(answer);
                }
                questionObject.data_redo = arrDataRedo;
            }

            // Each jump entry is built by hand so its data_redo can be read. An object adds one
            // AnswerSaleOut to the entry's data_redo list, a non-empty array replaces that list,
            // and anything else leaves the list as JumpList created it. position uses optInt, so
            // non-numeric text becomes 0.
            JSONArray jump_list = objQuestion.optJSONArray("jump_list");
            if (jump_list != null && jump_list.length() > 0) {

                ArrayList<JumpList> arrJumpList = new ArrayList();
                for (int i = 0; i < jump_list.length(); i++) {
                    JSONObject objJumpList = jump_list.optJSONObject(i);
                    JumpList jumpList = new JumpList();
                    jumpList.setQuestionid(objJumpList.optString("questionid"));
                    jumpList.setPosition(objJumpList.optInt("position"));
                    jumpList.setNumbertitle(objJumpList.optString("numbertitle"));
                    jumpList.setTotalScoreOfSection(objJumpList.optString("total_score_of_section"));
                    if (!objJumpList.isNull("section_id")) {
                        jumpList.setSectionId(objJumpList.optString("section_id"));
                    }
                    jumpList.setScore(objJumpList.optString("score"));
                    jumpList.setEnglishName(objJumpList.optString("englishname"));
                    jumpList.setName(objJumpList.optString("name"));

                    JSONObject objJump_list = objJumpList.optJSONObject("data_redo");
                    if (objJump_list != null) {
                        AnswerSaleOut answer = new AnswerSaleOut();
                        answer.brandid = objJump_list.optString("answerid");// id brand
                        answer.productid = objJump_list.optString("hanswerid");// id product

                        // number_box is copied only when the key exists, so a missing key leaves
                        // the AnswerSaleOut default instead of an empty string.
                        if (objJump_list.has("number_box")) {
                            if (objJump_list.optString("number_box") != null) {
                                answer.number_box = objJump_list.optString("number_box");
                            } else {
                                answer.number_box = String.valueOf(objJump_list.optInt("number_box"));
                            }
                        }

                        answer.number_unit = objJump_list.optString("content");// quantity in unit
                        answer.content2 = objJump_list.optString("content2");
                        answer.panelistanswerid = objJump_list.optString("panelistanswerid");
                        answer.price_custom = objJump_list.optString("price_custom");

                        answer.answerid = answer.brandid;
                        answer.content = answer.number_unit;

                        answer.content3 = objJump_list.optString("content3");
                        answer.schemeId = objJump_list.optString("scheme_id");
                        answer.groupId = objJump_list.optString("group_id");

                        // images is mapped into a list of strings only when it is an array.
                        if (objJump_list.has("images") && objJump_list.optJSONArray("images") != null) {
                            Type listType = new TypeToken<List<String>>() {
                            }.getType();
                            answer.images = gson.fromJson(objJump_list.optJSONArray("images").toString(), listType);
                        }
                        jumpList.data_redo.add(answer);
                    } else {
                        Log.d("ApiHelper", "jumpObject: " + objJumpList);
                        JSONArray data_redo_list = objJumpList.optJSONArray("data_redo");
                        if (data_redo_list != null && data_redo_list.length() > 0) {
                            ArrayList<AnswerSaleOut> data_redo_list_arrDataRedo = new ArrayList<>();
                            for (int k = 0; k < data_redo_list.length(); k++) {
                                AnswerSaleOut answer = new AnswerSaleOut();
                                answer.brandid = data_redo_list.optJSONObject(k).optString("answerid");// id brand
                                answer.productid = data_redo_list.optJSONObject(k).optString("hanswerid");// id product

                                if (data_redo_list.optJSONObject(k) != null && data_redo_list.optJSONObject(k).has("number_box")) {
                                    if (data_redo_list.optJSONObject(k).optString("number_box") != null) {
                                        answer.number_box = data_redo_list.optJSONObject(k).optString("number_box");
                                    } else {
                                        answer.number_box = String.valueOf(data_redo_list.optJSONObject(k).optInt("number_box"));
                                    }
                                }
                                answer.number_unit = data_redo_list.optJSONObject(k).optString("content");// quantity in unit
                                answer.content2 = data_redo_list.optJSONObject(k).optString("content2");
                                answer.panelistanswerid = data_redo_list.optJSONObject(k).optString("panelistanswerid");
                                answer.price_custom = data_redo_list.optJSONObject(k).optString("price_custom");

                                answer.answerid = answer.brandid;
                                answer.content = answer.number_unit;

                                answer.content3 = data_redo_list.optJSONObject(k).optString("content3");
                                answer.schemeId = data_redo_list.optJSONObject(k).optString("scheme_id");// scheme id
                                answer.groupId = data_redo_list.optJSONObject(k).optString("group_id");
                                data_redo_list_arrDataRedo.add(answer);
                            }
                            jumpList.data_redo = data_redo_list_arrDataRedo;
                        }
                    }
                    arrJumpList.add(jumpList);
                }
                questionObject.jump_list = arrJumpList;
            }

            questionObject.allow_decimal = objQuestion.optInt("allow_decimal");

            // number format pattern with allow_decimal digits after the point
            DataSingletonHelper.getInstance().allow_decimal_number = questionObject.allow_decimal;
            // The pattern is rebuilt and stored in the shared singleton for each question, so
            // allow_decimal 1 gives #,###.# and the question parsed last decides the value the app
            // sees.
            StringBuilder allowDecimalCommaFormat = new StringBuilder();
            allowDecimalCommaFormat.append("#,###");
            for (int i = 0; i < questionObject.allow_decimal; i++) {
                if (i == 0) {
                    allowDecimalCommaFormat.append(".");
                }
                allowDecimalCommaFormat.append("#");
            }
            DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA = allowDecimalCommaFormat.toString();

            questionObject.date_format = objQuestion.optString("date_format");
            if (TextUtils.isEmpty(questionObject.date_format)) {
                questionObject.date_format = "yyyy-MM-dd";
            }
            questionObject.delivery_type = objQuestion.optInt("delivery_type");
            questionObject.delivery_date = objQuestion.optString("delivery_date");
            questionObject.expected_delivery_date = objQuestion.optString("expected_delivery_date");
            questionObject.delivery_days_next = objQuestion.optString("delivery_days");
            questionObject.parseToInputMultiModel(objQuestion.optString("input_multiple"));
            questionObject.convertBy = objQuestion.optInt("conversion_unit", 0);
            questionObject.roundMethod = objQuestion.optInt("round_method", 0);
            questionObject.box_round_method = objQuestion.optInt("box_round_method", 0);
            questionObject.dbPrice = objQuestion.optBoolean("double_price", false);
            questionObject.displayEstInfo = objQuestion.optString("display_information", "");

            // An object-valued data_redo is looked at only when optJSONArray found no array above,
            // and Gson maps it into dataRedoObject.
            if (data_redo == null) {
                JSONObject data_redo_obj = objQuestion.optJSONObject("data_redo");
                if (data_redo_obj != null) {
                    questionObject.dataRedoObject = gson.fromJson(data_redo_obj.toString(), DataRedoObject.class);
                }
            }

            JSONArray responseArr = objQuestion.optJSONArray("responses");
            if (responseArr != null && responseArr.length() > 0) {
                ArrayList<AnswerSaleOut> arrResponse = new ArrayList<>();
                for (int i = 0; i < responseArr.length(); i++) {
                    AnswerSaleOut response = new AnswerSaleOut();

                    response.brandname = responseArr.optJSONObject(i).optString("brandname");
                    response.brandid = responseArr.optJSONObject(i).optString("brandid");
                    response.productid = responseArr.optJSONObject(i).optString("productid");
                    response.productname = responseArr.optJSONObject(i).optString("productname");
                    response.product_code = responseArr.optJSONObject(i).optString("product_code");
                    response.number_box = responseArr.optJSONObject(i).optString("number_box");
                    response.number_unit = responseArr.optJSONObject(i).optString("number_unit");
                    response.prev_qty_unit = responseArr.optJSONObject(i).optString("prev_qty_unit");
                    response.prev_qty_box = responseArr.optJSONObject(i).optString("prev_qty_box");
                    arrResponse.add(response);
                }
                questionObject.responses = arrResponse;
            }

            JSONArray store_addresses = objQuestion.optJSONArray("store_addresses");
            if (store_addresses != null && store_addresses.length() > 0) {
                Gson gsonStoreAddress = new Gson();
                Type listType = new TypeToken<List<StoreAddressModel>>() {
                }.getType();
                questionObject.store_addresses = gsonStoreAddress.fromJson(store_addresses.toString(), listType);
            }

            questionObject.dynamic_price = objQuestion.optString("dynamic_price");
            questionObject.show = objQuestion.optString("show");
            questionObject.order_id = objQuestion.optString("order_id");
            questionObject.has_input_confirm = objQuestion.optString("has_input_confirm");
            questionObject.submit_all_answers = objQuestion.optString("submit_all_answers");
            questionObject.data_redo_order_id = objQuestion.optString("data_redo_order_id");
            questionObject.include_productcode = objQuestion.optString("include_productcode");
            questionObject.description_flg = objQuestion.optString("description_flg");

            if (questionObject.description_flg.equals("1")) {
                if (objQuestion.optJSONArray("description_images") != null) {
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    questionObject.description_images = gson.fromJson(objQuestion.optJSONArray("description_images").toString(), listType);
                }
            }

            questionObject.order_pricing_separately = objQuestion.optString("order_pricing_separately");

            questionObject.skip = objQuestion.optString("skip");
            questionObject.unit = objQuestion.optString("unit");
            questionObject.description = objQuestion.optString("description");
            questionObject.hasDynamicMessage = objQuestion.optString("has_dynamic_msg");
            if(objQuestion.has("dynamic_description")) {
                try {
                    questionObject.dynamicDescription = gson.fromJson(objQuestion.getString("dynamic_description"), DynamicDescription.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            questionObject.lastquestion = objQuestion.optString("lastquestion");
            questionObject.inputtype = objQuestion.optString("inputtype");

            questionObject.categoryid = objQuestion.optString("npscategory");

            questionObject.price_type = objQuestion.optString("price_type");

            // totalquestion comes from the question's own key. For the main question of
            // parseNextQuestion(String), total_page later overwrites it when the response also
            // holds a questions object.
            questionObject.totalquestion = objQuestion.optInt("totalquestion");

            if (!objQuestion.isNull("typefilter"))
                questionObject.typeFilter = objQuestion.optString("typefilter");
            if (!objQuestion.isNull("lastquestion"))
                questionObject.endQuestion = objQuestion.optInt("lastquestion");
            if (!objQuestion.isNull("endsurvey"))
                questionObject.endSurvey = objQuestion.optInt("endsurvey");
            questionObject.index = objQuestion.optInt("index");
            questionObject.randomanswer = objQuestion.optString("randomanswer");
            questionObject.randomHAnswer = objQuestion.optString("randomhanswer");
            // getInt throws on a non-numeric rewardpoint, and the final catch then returns the
            // question without answers or images.
            if (!objQuestion.isNull("rewardpoint"))
                questionObject.RewardPoint = objQuestion.getInt("rewardpoint");
            if (!objQuestion.isNull("nextpoint"))
                questionObject.NextPoint = objQuestion.optInt("nextpoint");
            if (!objQuestion.isNull("maxanswer"))
                questionObject.maxanswer = objQuestion.optString("maxanswer");
            if (!objQuestion.isNull("show_photo_icon"))
                questionObject.show_photo_icon = objQuestion.optString("show_photo_icon");
            if (!objQuestion.isNull("maxanswertype")) {
                questionObject.maxanswertype = objQuestion.optInt("maxanswertype");
            }
            // A question without its own surveyid inherits the parent's, when the parent has one.
            if (!objQuestion.isNull("surveyid")) {
                questionObject.setSurveyId(objQuestion.optString("surveyid"));
            } else {
                if (objParent.has("surveyid"))
                    questionObject.setSurveyId(objParent.optString("surveyid"));
            }
            if (!objQuestion.isNull("imageonly")) {
                questionObject.setImageonly(objQuestion.optString("imageonly"));
            }
            if (!objQuestion.isNull("questionid")) {
                questionObject.setQuestionId(objQuestion.optString("questionid"));
            }
            questionObject.choose = objQuestion.optString("choose");
            questionObject.numbertitle = objQuestion.optString("numbertitle");
            questionObject.numbertitle = objQuestion.optString("numbertitle");
            questionObject.name = objQuestion.optString("name");
            questionObject.name_html = objQuestion.optString("name_html");
            questionObject.englishname = objQuestion.optString("englishname");
            questionObject.englishname_html = objQuestion.optString("englishname_html");
            questionObject.insertCopyButton = objQuestion.optString("insert_copy_button");
            questionObject.prevInfo = objQuestion.optString("prev_info");
            questionObject.prevData = ApiHelperBase.Companion.getPreviousData(objQuestion);

            questionObject.buzz = objQuestion.optString("buzz");
            questionObject.buzzMessage = objQuestion.optString("buzz_message");
            questionObject.tagGroups = KotlinHelper.Companion.getTagGroup(objQuestion);

            if (!objQuestion.isNull("section_id")) {
                questionObject.sectionId = objQuestion.optString("section_id");
            }
            questionObject.sectionTitle = objQuestion.optString("section_title");
            questionObject.englishSectionTitle = objQuestion.optString("english_section_title");

            questionObject.indexQuestionOfSection = objQuestion.optString("index_question_of_section");
            questionObject.totalQuestionOfSection = objQuestion.optString("total_question_of_section");
            questionObject.totalScoreOfSection = objQuestion.optString("total_score_of_section");

            questionObject.managerId = objQuestion.optString("manager_id");
            questionObject.managerName = objQuestion.optString("manager_name");
            questionObject.managerType = objQuestion.optString("manager_type");
            questionObject.isCheckPhoneDuplicate = objQuestion.optString("is_check_phone_duplicate");
            questionObject.noteModel = AuditHelper.Companion.getNoteModel(objQuestion.optString("note"));

            questionObject.photoRegardless = AuditHelper.Companion.getPhotoRegardless(objQuestion.optString("photo_regardless"));
            questionObject.scoring_require_and_less = objQuestion.optString("scoring_require_and_less");
            questionObject.submit_no_answers = objQuestion.optString("submit_no_answers");

            if (!objQuestion.isNull("manager_list")) {
                questionObject.managerList = KotlinHelper.Companion.getManagerList(objQuestion.optString("manager_list"));
            }

            if (!objQuestion.isNull("video_type")) {
                if (objQuestion.optString("video_type") != null) {
                    questionObject.videoType = objQuestion.optString("video_type");
                }
            }
            if (!objQuestion.isNull("video_src")) {
                if (objQuestion.optString("video_src") != null) {
                    questionObject.videoSrc = objQuestion.optString("video_src");
                }
            }
            // repeatTaskComplete is read from the parent response and turned into completed repeat
            // ids by SurveyHelper.
            if (!objParent.isNull("repeatTaskComplete")) {
                questionObject.repeatTaskComplete = SurveyHelper.Companion.getCompletedRepeatIds(objParent.optJSONArray("repeatTaskComplete"));
            }
            if (!objQuestion.isNull("video_time_watch")) {
                if (objQuestion.optString("video_time_watch") != null) {
                    questionObject.video_time_watch = objQuestion.optString("video_time_watch");
                }
            }
            if (!objQuestion.isNull("video_play_once")) {
                if (objQuestion.optString("video_play_once") != null) {
                    questionObject.videoPlayOnce = objQuestion.optString("video_play_once");
                }
            }

            if (!objQuestion.isNull("ismatrixbar")) {
                if (objQuestion.optString("ismatrixbar") != null) {
                    questionObject.setIsmatrixbar(objQuestion.optString("ismatrixbar"));
                }
            }
            if (!objQuestion.isNull("otheranswerid")) {
                if (objQuestion.optString("otheranswerid") != null) {
                    questionObject.setOtherAnswerId(objQuestion.optString("otheranswerid"));
                }
            }
            if (!objQuestion.isNull("show_total_amount")) {
                questionObject.show_total_amount = objQuestion.optString("show_total_amount");
            }
            if (!objQuestion.isNull("show_delivery_date")) {
                questionObject.show_delivery_date = objQuestion.optString("show_delivery_date");
            }
            if (!objQuestion.isNull("po_comment_content")) {
                questionObject.po_comment_content = objQuestion.optString("po_comment_content");
            }
            if (!objQuestion.isNull("po_comment")) {
                questionObject.po_comment = objQuestion.optString("po_comment");
            }
            if (!objQuestion.isNull("generate_order_id")) {
                questionObject.generate_order_id = objQuestion.optString("generate_order_id");
            }
            if (!objQuestion.isNull("calculate_amount")) {
                questionObject.calculate_amount = objQuestion.optString("calculate_amount");
            }
            if (!objQuestion.isNull("storeTracking")) {
                questionObject.storeTracking = objQuestion.optString("storeTracking");
            }

            // answer values by question type
            if (!objQuestion.isNull("type")) {
                // getInt throws on a non-numeric type, and the final catch then returns the
                // question without answers. Case 18 runs the raw category and VM product helpers
                // inside a try, while cases 16, 19, 20 and 21 run them without one. Both helpers
                // run again for every type after the answer loops.
                StringBuilder stringBufferAnswerId = new StringBuilder();
                questionObject.setType(objQuestion.getString("type"));

                List<String> listID = new ArrayList<>();

                int questionType = objQuestion.getInt("type");

                switch (questionType) {
                    case 18:
                        try {
                            addRawCategories(objQuestion, questionObject, gson);
                            ApiHelperBase.Companion.addVMProducts(objQuestion, questionObject, gson);
                        } catch (Exception e) {
                            Log.e("ApiHelper", "795 jsonArray: " + e);
                        }
                        break;
                    case 1:
                        if (objQuestion.has("categories") && !objQuestion.isNull("categories")) {
                            JSONArray jsonArray = objQuestion.optJSONArray("categories");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    QuestionCategory questionCategory = new QuestionCategory(jsonArray.optJSONObject(i).optString("name"), jsonArray.optJSONObject(i).optString("categoryid"));

                                    questionObject.categories.add(questionCategory);
                                }
                            }
                        }
                        if (objQuestion.has("answers") && !objQuestion.isNull("answers")) {
                            JSONArray jsonArray = objQuestion.optJSONArray("answers");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AnswerProductModel answerProductModel = new AnswerProductModel();
                                    answerProductModel.brandid = jsonArray.optJSONObject(i).optString("brandid");
                                    answerProductModel.brandname = jsonArray.optJSONObject(i).optString("brandname");

                                    JSONArray productArr = jsonArray.optJSONObject(i).optJSONArray("products");
                                    if (productArr != null) {
                                        for (int j = 0; j < productArr.length(); j++) {
                                            ProductModel productModel = new ProductModel();
                                            productModel.productid = productArr.optJSONObject(j).optString("productid");
                                            productModel.productname = productArr.optJSONObject(j).optString("productname");
                                            productModel.product_code = productArr.optJSONObject(j).optString("product_code");
                                            answerProductModel.products.add(productModel);
                                        }
                                    }

                                    questionObject.answerProductModel.add(answerProductModel);
                                }
                            }
                        }
                        // A non-numeric answerlengthmin falls back to 20. The parseInt calls for
                        // the counts further down have no catch, so a bad value throws
                        // NumberFormatException out of the method.
                        if (!objQuestion.isNull("answerlengthmin")) {
                            try {
                                questionObject.lengthmin = Integer.parseInt(objQuestion.getString("answerlengthmin"));
                            } catch (Exception e) {
                                questionObject.lengthmin = 20;
                            }
                        }
                        // Without contentresponse, the empty stringBufferAnswerId is reused, so
                        // the value begins with freeTextPhotoTag. A malformed urlimagesresponse
                        // throws JSONException, which the final catch handles.
                        StringBuilder stringBuffer = !objQuestion.isNull("contentresponse")
                                ? new StringBuilder(objQuestion.getString("contentresponse")) : stringBufferAnswerId;
                        if (!objQuestion.isNull("urlimagesresponse")) {
                            // append image links
                            JSONArray jsonArray = new JSONArray(objQuestion.getString("urlimagesresponse"));
                            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                                listID.add(jsonArray.get(i).toString());
                            }
                            questionObject.setAnswerValues(stringBuffer.append("freeTextPhotoTag").append(StringHelper.convertListToString(listID, ";|;")).toString());
                        }
                        if (!objQuestion.isNull("numberofbox"))
                            questionObject.numberofbox = Integer.parseInt(objQuestion.getString("numberofbox"));

                        if (!objQuestion.isNull("mandatory_up_to"))
                            questionObject.mandatory_up_to = Integer.parseInt(objQuestion.getString("mandatory_up_to"));

                        if (!objQuestion.isNull("multiboxtype"))
                            questionObject.multiboxtype = Integer.parseInt(objQuestion.getString("multiboxtype"));

                        if (!objQuestion.isNull("freeanswertype"))
                            questionObject.freeanswertype = Integer.parseInt(objQuestion.getString("freeanswertype"));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // The pairs are joined as id-id segments separated by ;|;, with no local
                        // catch, so a malformed answeridresponse ends the method through the final
                        // catch.
                        if (!objQuestion.isNull("answeridresponse")) {
                            JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.getString("answeridresponse"));
                            for (int i = 0; i < json_AnswerIDResponse_Array.length(); i++) {
                                JSONArray json_AnswerIDResponse = new JSONArray(json_AnswerIDResponse_Array.get(i).toString());
                                stringBufferAnswerId.append(json_AnswerIDResponse.get(0).toString());
                                stringBufferAnswerId.append("-");
                                stringBufferAnswerId.append(json_AnswerIDResponse.get(1).toString());

                                if (i < json_AnswerIDResponse_Array.length() - 1) {
                                    stringBufferAnswerId.append(";|;");
                                }
                            }
                            questionObject.setAnswerValues(stringBufferAnswerId.toString());
                        }
                        break;
                    case 7:
                        if (!objQuestion.isNull("answers")) {
                            questionObject.setAnswerValues(new StringBuilder(objQuestion.getString("answers")).toString());
                        }
                        break;
                    case 8:
                        // The answeridresponse text is stored as it is. Only when it is exactly []
                        // does the first useranswerarr answerid replace it, and errors in that
                        // fallback are swallowed.
                        if (!objQuestion.isNull("answeridresponse")) {
                            stringBufferAnswerId = new StringBuilder(objQuestion.getString("answeridresponse"));
                            questionObject.setAnswerValues(stringBufferAnswerId.toString());
                        }
                        if (stringBufferAnswerId.toString().equals("[]")) {
                            try {
                                JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.getString("useranswerarr"));
                                questionObject.setAnswerValues(new StringBuilder(json_AnswerIDResponse_Array.getJSONObject(0).getString("answerid")).toString());
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case 9:
                        // Reading answers is outside the try, so a missing or non-array value ends
                        // the method through the final catch. Only the useranswerarr fallback,
                        // which is appended to the first join result, is guarded.
                        JSONArray jsonArray = new JSONArray(objQuestion.getString("answers"));
                        for (int i = 0, l = jsonArray.length(); i < l; i++) {
                            listID.add(jsonArray.get(i).toString());
                        }

                        stringBufferAnswerId.append(StringHelper.convertListToString(listID, ";|;"));
                        questionObject.setAnswerValues(stringBufferAnswerId.toString());
                        // fall back to the user answers when the list is empty
                        try {
                            if (listID.size() < 1) {
                                JSONArray json_AnswerIDResponse_Array = new JSONArray(objQuestion.getString("useranswerarr"));
                                for (int i = 0, l = json_AnswerIDResponse_Array.length(); i < l; i++) {
                                    listID.add(json_AnswerIDResponse_Array.getJSONObject(i).getString("answerid"));
                                }
                                questionObject.setAnswerValues(stringBufferAnswerId.append(StringHelper.convertListToString(listID, ";|;")).toString());
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 16:
                    case 19:
                    case 20:
                    case 21:
                        addRawCategories(objQuestion, questionObject, gson);
                        ApiHelperBase.Companion.addVMProducts(objQuestion, questionObject, gson);
                        break;
                    case 30:
                        questionObject.numberofpages = objQuestion.optInt("numberofpages");

                        try {
                            if (!objQuestion.isNull("answers")) {
                                JSONArray jsonArray2 = objQuestion.optJSONArray("answers");
                                if (jsonArray2 != null && jsonArray2.length() != 0) {
                                    questionObject.lstHorizontalAnswer = new ArrayList<>();
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        if (jsonArray2.optJSONObject(i) != null && jsonArray2.optJSONObject(i).has("contenttype") && jsonArray2.optJSONObject(i).optString("contenttype").equals("h")) {
                                            AnswerModel answerModel = gson.fromJson(jsonArray2.optJSONObject(i).toString(), AnswerModel.class);
                                            questionObject.lstHorizontalAnswer.add(answerModel);
                                        }
                                    }
                                }
                            }
                            addRawCategories(objQuestion, questionObject, gson);
                            ApiHelperBase.Companion.addVMProducts(objQuestion, questionObject, gson);
                        } catch (Exception e) {
                            Log.e("ApiHelper", "738 jsonArray: " + e);
                        }
                        break;
                }
            }

            if (questionObject.getAnswerValues() == null) {
                questionObject.setAnswerValues("");
            }

            // Only a non-empty answers array is looped, and each entry must be an object. Missing
            // or null keys keep the model defaults, and endsurvey defaults to "0".
            JSONArray arrAnswers = objQuestion.optJSONArray("answers");
            List<AnswerModel> listAnswer = new ArrayList<AnswerModel>();
            if (arrAnswers != null && arrAnswers.length() > 0) {
                for (int i = 0; i < arrAnswers.length(); i++) {
                    JSONObject objAnswers = arrAnswers.getJSONObject(i);

                    AnswerModel answerObject = new AnswerModel();
                    if (!objAnswers.isNull("mapping_id")) {
                        answerObject.setMappingId(objAnswers.getString("mapping_id"));
                    }
                    if (!objAnswers.isNull("mappingId")) {
                        answerObject.setMapping_Id(objAnswers.getString("mappingId"));
                    }
                    if (!objAnswers.isNull("prev_yes_no_price")) {
                        answerObject.prevYesNoPrice = objAnswers.getString("prev_yes_no_price");
                    }
                    if (!objAnswers.isNull("prev_yes_no_sku")) {
                        answerObject.prevYesNoSKU = objAnswers.getString("prev_yes_no_sku");
                    }
                    if (!objAnswers.isNull("prev_yes_no_comment")) {
                        answerObject.prevYesNoComment = objAnswers.getString("prev_yes_no_comment");
                    }
                    if (!objAnswers.isNull("prev_yes_no")) {
                        answerObject.prevYesNo = objAnswers.getString("prev_yes_no");
                    }
                    if (!objAnswers.isNull("prev_info_flexible"))
                        answerObject.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objAnswers.optString("prev_info_flexible"));
                    if (!objAnswers.isNull("schedule_pricing")) {
                        answerObject.schedulePricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_pricing"));
                    }
                    if (!objAnswers.isNull("schedule_group_pricing")) {
                        answerObject.scheduleGroupPricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_group_pricing"));
                    }
                    if (!objAnswers.isNull("score")) {
                        answerObject.score = (objAnswers.optString("score"));
                    }
                    if (!objAnswers.isNull("copy_from"))
                        answerObject.copyFrom = (objAnswers.optString("copy_from"));
                    if (!objAnswers.isNull("answerid")) {
                        answerObject.setAnswerId(objAnswers.getString("answerid"));
                    }
                    if (!objAnswers.isNull("type")) {
                        answerObject.setType(objAnswers.getString("type"));
                    }
                    answerObject.englishcontent = objAnswers.optString("englishcontent");
                    answerObject.imageContent = objAnswers.optString("imagecontent");
                    if (!objAnswers.isNull("content")) {
                        answerObject.setContent(objAnswers.getString("content"));
                    }
                    if (!objAnswers.isNull("contenttype")) {
                        answerObject.setContentType(objAnswers.getString("contenttype"));
                    }
                    if (!objAnswers.isNull("mandatory")) {
                        answerObject.setMandatory(objAnswers.getString("mandatory"));
                    }
                    if (!objAnswers.isNull("exclusive_answer")) {
                        answerObject.setExclusive_answer(objAnswers.getString("exclusive_answer"));
                    }
                    if (!objAnswers.isNull("prev_info")) {
                        answerObject.setPrev_info(objAnswers.optString("prev_info"));
                    }
                    if (!objAnswers.isNull("others")) {
                        answerObject.setOthers(objAnswers.getString("others"));
                    }
                    answerObject.answer_include_other = objAnswers.optString("answer_include_other");
                    answerObject.mappingFlg = objAnswers.optString("mapping_flg");
                    answerObject.mappingType = objAnswers.optString("mapping_type");

                    if (!objAnswers.isNull("imagecontent")) {
                        answerObject.setImageContent(objAnswers.getString("imagecontent"));
                    }
                    if (!objAnswers.isNull("endsurvey")) {
                        answerObject.setEndSurvey(objAnswers.getString("endsurvey"));
                    } else
                        answerObject.setEndSurvey("0");

                    answerObject.yes_no_type = objAnswers.optString("yes_no_type");

                    listAnswer.add(answerObject);

                }
            }

            // The Gson copies of answers and hanswers are stored whenever the keys hold arrays.
            // The hanswers entries are then appended after the answers entries, with piping data.
            JSONArray arrHrayAnswers = objQuestion.optJSONArray("hanswers");
            if (arrAnswers != null) {
                Type listType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                }.getType();
                questionObject.answers = gson.fromJson(arrAnswers.toString(), listType);
            }
            if (arrHrayAnswers != null) {
                Type listType = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                }.getType();
                questionObject.hanswers = gson.fromJson(arrHrayAnswers.toString(), listType);
            }

            if (arrHrayAnswers != null && arrHrayAnswers.length() > 0) {
                for (int i = 0; i < arrHrayAnswers.length(); i++) {
                    JSONObject objAnswers = arrHrayAnswers.optJSONObject(i);

                    AnswerModel answerObject = new AnswerModel();

                    if (!objAnswers.isNull("mapping_id")) {
                        answerObject.setMappingId(objAnswers.getString("mapping_id"));
                    }
                    if (!objAnswers.isNull("mappingId")) {
                        answerObject.setMapping_Id(objAnswers.getString("mappingId"));
                    }
                    if (!objAnswers.isNull("prev_yes_no_price")) {
                        answerObject.prevYesNoPrice = objAnswers.getString("prev_yes_no_price");
                    }
                    if (!objAnswers.isNull("prev_yes_no_sku")) {
                        answerObject.prevYesNoSKU = objAnswers.getString("prev_yes_no_sku");
                    }
                    if (!objAnswers.isNull("prev_yes_no_comment")) {
                        answerObject.prevYesNoComment = objAnswers.getString("prev_yes_no_comment");
                    }
                    if (!objAnswers.isNull("prev_yes_no")) {
                        answerObject.prevYesNo = objAnswers.getString("prev_yes_no");
                    }
                    if (!objAnswers.isNull("prev_info_flexible"))
                        answerObject.prevInfoFlexible = YesNoQuestionHelper.Companion.parsePreviousYesNoValue(objAnswers.optString("prev_info_flexible"));
                    if (!objAnswers.isNull("schedule_pricing")) {
                        answerObject.schedulePricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_pricing"));
                    }
                    if (!objAnswers.isNull("schedule_group_pricing")) {
                        answerObject.scheduleGroupPricing = YesNoQuestionHelper.Companion.parseSchedulePricing(objAnswers.optString("schedule_group_pricing"));
                    }
                    if (!objAnswers.isNull("score")) {
                        answerObject.score = (objAnswers.optString("score"));
                    }
                    if (!objAnswers.isNull("copy_from"))
                        answerObject.copyFrom = (objAnswers.optString("copy_from"));
                    answerObject.setAnswerId(objAnswers.optString("answerid"));
                    answerObject.setType(objAnswers.optString("type"));
                    answerObject.englishcontent = objAnswers.optString("englishcontent");
                    answerObject.imageContent = objAnswers.optString("imagecontent");
                    answerObject.setContent(objAnswers.optString("content"));
                    answerObject.setContentType(objAnswers.optString("contenttype"));
                    answerObject.setMandatory(objAnswers.optString("mandatory"));
                    answerObject.setExclusive_answer(objAnswers.optString("exclusive_answer"));
                    answerObject.setPrev_info(objAnswers.optString("prev_info"));
                    answerObject.setOthers(objAnswers.optString("others"));
                    answerObject.answer_include_other = objAnswers.optString("answer_include_other");
                    answerObject.mappingFlg = objAnswers.optString("mapping_flg");
                    answerObject.mappingType = objAnswers.optString("mapping_type");
                    answerObject.setImageContent(objAnswers.optString("imagecontent"));
                    if (!objAnswers.isNull("endsurvey")) {
                        answerObject.setEndSurvey(objAnswers.optString("endsurvey"));
                    } else
                        answerObject.setEndSurvey("0");

                    answerObject.yes_no_type = objAnswers.optString("yes_no_type");

                    setPipingData(objAnswers, answerObject);

                    listAnswer.add(answerObject);
                }
            }
            // getJSONArray and getJSONObject throw on any shape other than an array of objects,
            // and the final catch then returns the question without its answer list.
            if (!objQuestion.isNull("urlimages")) {
                JSONArray arrImage = objQuestion.getJSONArray("urlimages");
                List<String> listURL = new ArrayList<String>();
                for (int i = 0, l = arrImage.length(); i < l; i++) {
                    listURL.add(arrImage.getJSONObject(i).getString("urlimage"));
                }
                if (listURL.size() > 0) {
                    questionObject.setQuestionImgs(StringHelper.convertListToString(listURL, ";|;"));
                }
            }

            // These helpers run for every question type once the answers are built. For types 16,
            // 18, 19, 20, 21 and 30, the raw category and VM product helpers already ran in the
            // switch, so raw categories are set a second time. mappingGroupAnswerInfo receives the
            // finished answers-then-hanswers list before it becomes the question's answer list.
            addRawCategories(objQuestion, questionObject, gson);
            ApiHelperBase.Companion.addVMProducts(objQuestion, questionObject, gson);
            ApiHelperBase.Companion.addEmbedTagList(objQuestion, questionObject);
            ApiHelperBase.Companion.addPromotionList(objQuestion, questionObject);
            ApiHelperBase.Companion.mappingGroupAnswerInfo(listAnswer, questionObject.groupAnswers);
            questionObject.setLstAnswer(listAnswer);

            // The normal path returns here. The return after the catch hands back the model as far
            // as it was filled.
            return questionObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return questionObject;
    }
}
