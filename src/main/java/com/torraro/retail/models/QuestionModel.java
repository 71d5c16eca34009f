/*
 * Holds one survey question as Gson maps it from server JSON, with defaults that stay in place
 * when a key is absent. From the flat raw_categories rows it lazily builds and caches three
 * derived views: a product list, a category-to-brand tree, and sale-out answers grouped by brand.
 * Each cache is built on the first call while it is null and returned unchanged afterwards, so
 * later changes to raw_categories are not reflected in it. Small predicates turn string and int
 * codes into booleans, and getName picks a display name by language, with a piping override on
 * top.
 */
package com.torraro.retail.models;

import android.text.TextUtils;
import android.util.Log;

import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.base.BaseQuestionModel;
import com.torraro.retail.models.choicerandom.GroupAnswer;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.models.parser.ContradictionSetting;
import com.torraro.retail.models.parser.ShowCondition;
import com.torraro.retail.models.photoreport.TagGroup;
import com.torraro.retail.models.random.RandomGroupQuestion;
import com.torraro.retail.models.sellThroughModel.NewCategory;
import com.torraro.retail.models.sellThroughModel.SubCategory;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.models.summary.Summary;
import com.torraro.retail.promotion.model.PromotionModel;
import com.torraro.retail.ticket.model.ManagerModel;
import com.torraro.retail.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionModel extends BaseQuestionModel implements Cloneable {

	public static final long serialVersionUID = 8328929678003148856L;

	public String questionImgs;

	@SerializedName("index_of_page")
	public int index_of_page;

	@SerializedName("total_page")
	public int total_page;


	@SerializedName("type")
	public String type;

	@SerializedName("name")
	public String name;


	public String date_format;

	@SerializedName("is_check_phone_duplicate")
	public String isCheckPhoneDuplicate;

	@SerializedName("insert_copy_button")
	public String insertCopyButton;

	public String allow_gallery_image;

	public String customerSpinnerString;

	@SerializedName("has_dynamic_msg")
	public String hasDynamicMessage;

	public int freeanswertype;

	public int maxanswertype;

	public int lengthmin;

	public String answer_type;

	public ArrayList<SubCategoryChild> chosenItems;

	@SerializedName("answers")
	public List<ElearningQuestionAnswerModel> answers;

	@SerializedName("hanswers")
	public List<ElearningQuestionAnswerModel> hanswers;
	public List<JumpList> jump_list;
	@SerializedName("section_id")
	public String sectionId;

	@SerializedName("store_addresses")
	public List<StoreAddressModel> store_addresses;

	@SerializedName("embed_tag_list")
	public List<EmbedTagList> embedTagList;

	@SerializedName("randomhanswer")
	public String randomHAnswer;

	@SerializedName("randomanswer")
	public String randomanswer;

	public int endSurvey;

	public String otherAnswerId;
	public boolean imageonly;
	public String approved_data;
	public int allow_decimal;

	// 是否显示标题
	public boolean isShowTitle;
	public String message;

	public Map<String, String> nextquestionJson;

	public int RewardPoint = -1;
	public int NextPoint = 0;
	public ArrayList<String> description_images;
	@SerializedName("expected_delivery_date")
	public String expected_delivery_date;

	@SerializedName("corporate_type")
	public String corporateType;

	@SerializedName("questionid")
	public String questionid;
	public String position;
	public String choose;
	public String address;
	public String anserValues;
	public String categoryid;
	public String inputtype;
	public String lastquestion;
	public String show;
	public Summary summary;
	private String surveyId;
	public ArrayList<RetailName> select_list;
	/**
	 * Starts as an empty list so readers never see null before parsing; Gson leaves it empty when
	 * the key is absent, as with tagGroups, responses and questionModelsAtOnce below.
	 */
	public ArrayList<QuestionCategory> categories = new ArrayList<>();

	@SerializedName("tags")
	public List<TagGroup> tagGroups = new ArrayList<>();

	public List<AnswerSaleOut> responses = new ArrayList<>();

	@SerializedName("promotion_list")
	public List<PromotionModel> promotionList;

	@SerializedName("random_group_answers")
	public RandomGroupQuestion randomGroupAnswers;

	@SerializedName("group_answers")
	public List<GroupAnswer> groupAnswers;

	public List<QuestionModel> questionModelsAtOnce = new ArrayList<>();
	public List<InputMultipleSellModel> inputMultiModel;

	/**
	 * Replaces inputMultiModel with the list Gson parses from strJson; the anonymous TypeToken
	 * subclass keeps the generic element type, so elements become InputMultipleSellModel objects
	 * rather than maps.
	 */
	public void parseToInputMultiModel(String strJson) {
		Type t = new TypeToken<List<InputMultipleSellModel>>() {
		}.getType();
		inputMultiModel = new Gson().fromJson(strJson, t);
	}

	/**
	 * True only after a parse yields at least one element; a null list and an empty array both
	 * give false.
	 */
	public boolean isMultiCountSupport() {
		return inputMultiModel != null ? !inputMultiModel.isEmpty() : false;
	}

	@SerializedName("prev_info")
	public String prevInfo;

	public String sales;
	public String sale;

	public String qr_code_scanner;

	public String incentive_data;
	public String currentDate;

	public String price_type;
	public String unit;
	/**
	 * Cache filled by getListProducts, or rebuilt by getDataCategories whenever that method builds
	 * its category tree.
	 */
	private ArrayList<SubCategoryChild> listProducts;
	private List<NewCategory> newCategoriesSellThrough;

	/**
	 * A non-null list set here makes getDataCategories return it as is, so it never builds from
	 * raw_categories and never refreshes listProducts.
	 */
	public void setNewCategoriesSellThrough(ArrayList<NewCategory> newCategoriesSellThrough) {
		this.newCategoriesSellThrough = newCategoriesSellThrough;
	}

	/**
	 * Converts every raw_categories row, in order, with no skipping or de-duplication; with null
	 * raw_categories the cache becomes an empty list and stays empty.
	 */
	public ArrayList<SubCategoryChild> getListProducts() {
		if(listProducts == null) {
			listProducts = new ArrayList<>();
			if(raw_categories != null) {
				for(RawCategory rawCategory : raw_categories) {
					listProducts.add(rawCategory.convertToSubCategoryChild());
				}
			}
		}
		return listProducts;
	}

	/**
	 * Groups raw_categories into categories, each holding its distinct brands in first-seen order,
	 * and in the same pass rebuilds listProducts from the kept rows, replacing any list
	 * getListProducts built earlier. Example: rows (C1,B1), (C1,B2), (C1,B1), (C2,B1) give C1 with
	 * brands B1 and B2, and C2 with B1, while listProducts gets all four rows.
	 */
	public List<NewCategory> getDataCategories() {
		if(newCategoriesSellThrough == null) {
			newCategoriesSellThrough = new ArrayList<>();
			listProducts = new ArrayList<>();
			if(raw_categories != null) {
				for(RawCategory rawCategory : raw_categories) {
					// Rows with a null or blank category id are dropped from both the tree and
					// listProducts, but only when the helper accepts corporateType; otherwise they
					// are kept.
					if(YesNoQuestionHelper.Companion.isCBrandFederateCategories(corporateType) &&
					(rawCategory.getCategoryId() == null || rawCategory.getCategoryId().isBlank())) {
						continue;
					}
					// A category built with a null id never matches checkExist, so each row with a
					// null category id starts its own category entry.
					NewCategory newCategory = checkExist(rawCategory);
					if(newCategory == null) {
						newCategory = new NewCategory();
						newCategory.id = rawCategory.getCategoryId();
						newCategory.name = rawCategory.getCategoryName();
						SubCategory brand = new SubCategory();
						brand.name = rawCategory.getBrandName();
						brand.id = rawCategory.getBrandId();
						brand.categoryId = rawCategory.getCategoryId();
						newCategory.children = new ArrayList<>();
						newCategory.children.add(brand);
						newCategoriesSellThrough.add(newCategory);
					} else {
						SubCategory brand = checkExist(rawCategory, newCategory.children);
						if(brand == null) {
							brand = new SubCategory();
							brand.name = rawCategory.getBrandName();
							brand.id = rawCategory.getBrandId();
							brand.categoryId = rawCategory.getCategoryId();
							newCategory.children.add(brand);
						}
					}

					// Added once per kept row, so duplicate rows give duplicate products even
					// though the tree merges them.
					listProducts.add(rawCategory.convertToSubCategoryChild());
				}
			}
		}
		return newCategoriesSellThrough;
	}


	/**
	 * Linear search by category id over the categories built so far; only a non-null stored id can
	 * match, and a null id on the raw row is never equal to it.
	 */
	private NewCategory checkExist(RawCategory rawCategory) {
		for(NewCategory newCategory : newCategoriesSellThrough) {
			if(newCategory.id != null && newCategory.id.equals(rawCategory.getCategoryId())) {
				return newCategory;
			}
		}
		return null;
	}

	/**
	 * Applies the same match rule to brands, within one category's children, by brand id.
	 */
	private SubCategory checkExist(RawCategory rawCategory, List<SubCategory> brands) {
		for(SubCategory brand : brands) {
			if(brand.id != null && brand.id.equals(rawCategory.getBrandId())) {
				return brand;
			}
		}
		return null;
	}

	/**
	 * These text flags default to "0" or "1" and are compared as strings by the predicates further
	 * down, such as isPrevBox and isPrevUnit.
	 */
	public String show_box = "0";
	public String expiration_content = "";
	public String show_unit = "0";
	public String compare_by_product = "0";
	public String main_product = "1";
	public String list_in_product;
	public String answerID = "";
	public String skip = "";
	public Boolean isCheckIgnore = true;
	public String answer_content;
	public String maxanswer = "10";
	public String show_photo_icon = "1";
	public int index;
	public int result = -1;
	public int multiboxtype;
	public int numberofbox;
	public int totalquestion;
	public String typeFilter = "";
	public String value_min = null;
	public String value_max = null;
	public String durationFilter;
	public String durationFilterType;
	public String incentive;
	public String description;
	public int endQuestion;

	/**
	 * Shared cache for getLstAnswerSaleOutModel and getLstAnswerSaleOutModelStoreActivation;
	 * whichever runs first fixes its shape, and the other then returns that same list.
	 */
	private List<AnswerSaleOut> lstAnswerRawCategory;
	public String show_total_amount;
	public ArrayList<AnswerProductModel> answerProductModel = new ArrayList<>();
	public String include_productcode;
	public String audioquestion;

	@SerializedName("next_page")
	public String nextPage;
	public String numbertitle;
	public String show_soa;
	public String description_flg;
	@SerializedName("scoring_require_and_less")
	public String scoring_require_and_less;

	@SerializedName("total_score_of_section")
	public String totalScoreOfSection;

	@SerializedName("total_question_of_section")
	public String totalQuestionOfSection;

	@SerializedName("index_question_of_section")
	public String indexQuestionOfSection;

	@SerializedName("section_title")
	public String sectionTitle;

	@SerializedName("nextquestion")
	public String nextquestion;

	public List<String> storeImages;
	public String ismatrixbar;
	public String authentication_type;

	@SerializedName("buzz")
	public String buzz;
	@SerializedName("buzz_message")
	public String buzzMessage;

	public String pubdate;
	public String urlimage;

	public String generate_order_id;
	public String finalCheck;
	public String checkin;

	public String audiotype;

	@SerializedName("english_section_title")
	public String englishSectionTitle;
	@SerializedName("englishname")

	public String englishname;
	@SerializedName("name_html")
	public String name_html;
	@SerializedName("englishname_html")
	public String englishname_html;
	public String order_id;

	/**
	 * Private but still filled by Gson under the key raw_categories; it starts empty, so every
	 * builder produces an empty result when the key is absent.
	 */
	private List<RawCategory> raw_categories = new ArrayList<>();
	public List<AnswerModel> lstAnswer;

	public String po_comment;
	public String po_comment_content;

	@SerializedName("photo_regardless")
	public List<String> photoRegardless;
	public String pending_data;
	public String rejected_data;
	public int numberofpages;
	public int mandatory_up_to;
	@SerializedName("conversion_unit")
	public int convertBy = 1;
	@SerializedName("video_type")
	public String videoType;
	@SerializedName("video_src")
	public String videoSrc;
	public String order_pricing_separately;
	public String submit_all_answers;
	public String task;
	@SerializedName("finish")
	public int finish;
	public String calculate_amount;
	@SerializedName("order_random_question")
	public String order_random_question;

	@SerializedName("note")
	public NoteModel noteModel;

	@SerializedName("display_condition")
	public DisplayCondition displayCondition;

	@SerializedName("manager_type")
	public String managerType;

	@SerializedName("manager_id")
	public String managerId;

	@SerializedName("manager_name")
	public String managerName;

	// 1 or 2: round up, otherwise round down.
	@SerializedName("round_method")
	public int roundMethod = 0;

	@SerializedName("box_round_method")
	public int box_round_method = 0;

	@SerializedName("delivery_date")
	public String delivery_date;

	@SerializedName("delivery_type")
	public int delivery_type;

	@SerializedName("delivery_days")
	public String delivery_days_next;

	public String show_delivery_date;

	public String show_prev_qty = "0";


	@SerializedName("video_play_once")
	public String videoPlayOnce;

	@SerializedName("video_time_watch")
	public String video_time_watch;

	public String has_input_confirm;

	@SerializedName("product_list")
	public List<VMProduct> vmProductList;

	@SerializedName("double_price")
	public boolean dbPrice = false;

	@SerializedName("display_information")
	public String displayEstInfo = "";

	public String allow_negative_qty;

	@SerializedName("setting")
	public QuestionSetting setting;

	@SerializedName("dynamic_description")
	public DynamicDescription dynamicDescription;

	@SerializedName("prev_data")
	public List<AnswerSaleOut> prevData;

	public String data_redo_order_id;

	public List<AnswerSaleOut> data_redo = new ArrayList<>();

	public DataRedoObject dataRedoObject = new DataRedoObject();

	 public List<PostAnswerAnswerModel> postAnswerAnswerModels;

	 @SerializedName("repeatTaskComplete")
	public List<String> repeatTaskComplete;

	public String include_other;

	public String name_piping;

	@SerializedName("piping")
	private String piping;

	public String currentAudioName;

	public ShowCondition showCondition;


	public String dynamic_price;

	@SerializedName("submit_no_answers")
	public String submit_no_answers;

	public String storeTracking;

	public ContradictionSetting contradictionSettingModel;

	public String share_percent;

	public ArrayList<String> ownerImages;

	public String qty;

	@SerializedName("manager_list")
	public List<ManagerModel> managerList;

	@SerializedName("random_group_question")
	public String random_group_question;

	public List<AnswerModel> lstHorizontalAnswer;

	public boolean editAble = true;

	/**
	 * Raw List types: the setter accepts any list, and elements are cast to RawCategory only when
	 * a builder iterates them.
	 */
	public List getRaw_categories() {
		return raw_categories;
	}

	/**
	 * Replacing the rows does not reset listProducts, newCategoriesSellThrough or
	 * lstAnswerRawCategory, so any view already built keeps its old contents.
	 */
	public void setRaw_categories(List raw_categories) {
		this.raw_categories = raw_categories;
	}

	public String getName_piping() {
		return name_piping;
	}

	public void setName_piping(String name_piping) {
		this.name_piping = name_piping;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getQuestionId() {
		return questionid;
	}

	public void setQuestionId(String questionId) {
		this.questionid = questionId;
	}

	/**
	 * Starts from getQuestionNameOriginal and returns name_piping instead whenever
	 * TextUtils.isEmpty says it has text; for example, name Price? with name_piping Price of X?
	 * yields Price of X?.
	 */
	public String getName() {
		String questionName = getQuestionNameOriginal();
		if (!TextUtils.isEmpty(getName_piping())) {
			questionName =  getName_piping() ;
		}

		Log.w("Rowan", "questionName: " + questionName);
		return questionName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns a new empty list when lstAnswer is null without storing it, so items added to that
	 * result are lost; assign a list through setLstAnswer first.
	 */
	public List<AnswerModel> getLstAnswer() {
		return lstAnswer != null ? lstAnswer : new ArrayList<AnswerModel>();
	}

	/**
	 * Same null rule as getLstAnswer: the empty fallback is not stored in answers.
	 */
	public List getAnswers() {
		return answers != null ? answers : new ArrayList<ElearningQuestionAnswerModel>();
	}

	/**
	 * Groups raw_categories by brand id into one AnswerSaleOut per brand, in first-seen order,
	 * each holding that brand's distinct products by product id. The brand entry's productid and
	 * previous quantities come from the first row of that brand. Example: rows (B1,P1), (B1,P2),
	 * (B1,P1), (B2,P3) give B1 with P1 and P2, and B2 with P3.
	 */
	public List<AnswerSaleOut> getLstAnswerSaleOutModel() {
		if(lstAnswerRawCategory == null) {
			lstAnswerRawCategory = new ArrayList<>();
			if(raw_categories != null) {
				for(int i = 0; i < raw_categories.size(); i++) {
					RawCategory rawCategory = raw_categories.get(i);
					AnswerSaleOut answerSaleOutModel = checkAnswerSaleOutExist(rawCategory);
					if(answerSaleOutModel == null) {
						answerSaleOutModel = new AnswerSaleOut();
						answerSaleOutModel.brandid = rawCategory.getBrandId();
						answerSaleOutModel.brandname = rawCategory.getBrandName();
						answerSaleOutModel.productid = rawCategory.getId();
						answerSaleOutModel.prev_qty_unit = rawCategory.getPrev_qty_unit();
						answerSaleOutModel.prev_qty_box = rawCategory.getPrev_qty_box();
						SpinnerProductModel spinnerProductModel = new SpinnerProductModel();
						spinnerProductModel.productCode = rawCategory.getCode();
						spinnerProductModel.productid = rawCategory.getId();
						spinnerProductModel.productName = rawCategory.getName();
						spinnerProductModel.prev_qty_unit = rawCategory.getPrev_qty_unit();
						spinnerProductModel.prev_qty_box = rawCategory.getPrev_qty_box();
						// The code adds to the new entry's listProducts directly, so that list
						// must already exist on a fresh AnswerSaleOut.
						answerSaleOutModel.listProducts.add(spinnerProductModel);
						lstAnswerRawCategory.add(answerSaleOutModel);
					} else {
						SpinnerProductModel spinnerProductModel = checkSpinnerProductModelExist(rawCategory, answerSaleOutModel.listProducts);
						if(spinnerProductModel == null) {
							spinnerProductModel = new SpinnerProductModel();
							spinnerProductModel.productCode = rawCategory.getCode();
							spinnerProductModel.productid = rawCategory.getId();
							spinnerProductModel.productName = rawCategory.getName();
							spinnerProductModel.prev_qty_unit = rawCategory.getPrev_qty_unit();
							spinnerProductModel.prev_qty_box = rawCategory.getPrev_qty_box();
							answerSaleOutModel.listProducts.add(spinnerProductModel);
						}
					}
				}
			}
		}
		return lstAnswerRawCategory;
	}

	/**
	 * Builds one AnswerSaleOut per row with no grouping or de-duplication, and also sets product
	 * code and name, which the grouped builder leaves unset on the entry. It builds only while
	 * lstAnswerRawCategory is null, so it returns the grouped list if getLstAnswerSaleOutModel ran
	 * first.
	 */
	public List<AnswerSaleOut> getLstAnswerSaleOutModelStoreActivation() {
		if(lstAnswerRawCategory == null) {
			lstAnswerRawCategory = new ArrayList<>();
			if(raw_categories != null) {
				for(int i = 0; i < raw_categories.size(); i++) {
					RawCategory rawCategory = raw_categories.get(i);
					AnswerSaleOut answerSaleOutModel = new AnswerSaleOut();
					answerSaleOutModel.brandid = rawCategory.getBrandId();
					answerSaleOutModel.brandname = rawCategory.getBrandName();
					answerSaleOutModel.product_code = rawCategory.getCode();
					answerSaleOutModel.productid = rawCategory.getId();
					answerSaleOutModel.productname = rawCategory.getName();
					lstAnswerRawCategory.add(answerSaleOutModel);
				}
			}
		}
		return lstAnswerRawCategory;
	}


	/**
	 * Compares the brand ids of the entries built so far, calling equals on each entry's brandid,
	 * so those ids are expected to be non-null.
	 */
	private AnswerSaleOut checkAnswerSaleOutExist(RawCategory rawCategory) {
		for(AnswerSaleOut answerSaleOutModel : lstAnswerRawCategory) {
			if(answerSaleOutModel.brandid.equals(rawCategory.getBrandId())) {
				return answerSaleOutModel;
			}
		}
		return null;
	}

	/**
	 * Matches by product id within one brand's products, calling equals on the stored productid.
	 */
	private SpinnerProductModel checkSpinnerProductModelExist(RawCategory rawCategory, List<SpinnerProductModel> products) {
		for(SpinnerProductModel spinnerProductModel : products) {
			if(spinnerProductModel.productid.equals(rawCategory.getId())) {
				return spinnerProductModel;
			}
		}
		return null;
	}

	public void setLstAnswer(List lstAnswer) {
		this.lstAnswer = lstAnswer;
	}

	public String getAnswerValues() {
		return anserValues;
	}

	public void setAnswerValues(String data) {
		this.anserValues = data;
	}

	public String getQuestionImgs() {
		return questionImgs;
	}

	public void setQuestionImgs(String questionImgs) {
		this.questionImgs = questionImgs;
	}

	public void setIsmatrixbar(String ismatrixbar) {
		this.ismatrixbar = ismatrixbar;
	}

	public String getOtherAnswerId() {
		return otherAnswerId;
	}

	public void setOtherAnswerId(String otherAnswerId) {
		this.otherAnswerId = otherAnswerId;
	}

	public boolean isImageonly() {
		return imageonly;
	}

	/**
	 * Only the exact string "1" sets true; null, "0" or "true" all give false.
	 */
	public void setImageonly(String imageonly) {
		this.imageonly = imageonly != null && imageonly.equals("1");
	}

	public String getPiping() {
		return piping;
	}

	public void setPiping(String piping) {
		this.piping = piping;
	}

	/**
	 * Widens clone to public and returns what the superclass clone produces.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * True for type codes 16, 19, 20 and 21; equals is called on type, so type must be non-null
	 * here.
	 */
	public boolean isSellStockOrder() {
		return type.equals("16") || type.equals("19") || type.equals("20") || type.equals("21");
	}

	/**
	 * True for show codes 4 and 5; equals is called on show, so show must be non-null here.
	 */
	public boolean isDynamic () {
		return show.equals("4") || show.equals("5");
	}

	/**
	 * Because of short-circuiting, isDynamic, and with it show, is read only when isSellStockOrder
	 * is true.
	 */
	public boolean isPOQuestion () {
		return isSellStockOrder() && isDynamic();
	}

	/**
	 * delivery_type is checked first, so categoryid is read only when delivery_type is 1.
	 */
	public boolean isMultiplePrice() {
		return delivery_type == 1 && categoryid.equals("73");
	}

	/**
	 * Any value other than 1 or 2, including the default 0 and negatives, maps to DOWN; for
	 * example, 2 gives UP and 3 gives DOWN.
	 */
	public RoundingMode getRoundMethod() {
		if(roundMethod == 1 || roundMethod == 2) {
			return RoundingMode.UP;
		} else {
			return RoundingMode.DOWN;
		}
	}

	/**
	 * Calling equals on the literal makes these checks null-safe, so a null flag gives false; each
	 * needs show_prev_qty "1" plus its own box or unit flag "1".
	 */
	public boolean isPrevBox() {
		return "1".equals(show_prev_qty) && "1".equals(show_box);
	}
	public boolean isPrevUnit() {
		return "1".equals(show_prev_qty) && "1".equals(show_unit);
	}

	/**
	 * Returns a boxed Boolean that is never null: true only for "2" here and only for "3" in
	 * isFilterByCategory, so any other value gives false from both.
	 */
	public Boolean isFilterByBrand() {
		return list_in_product !=  null && list_in_product.equals("2");
	}

	public Boolean isFilterByCategory(){
		return list_in_product !=  null && list_in_product.equals("3");
	}

	/**
	 * With a sub-language active, the English html, English plain, local html and local plain
	 * names are tried in that order; otherwise the local pair comes first. The first one
	 * AppUtils.isValidStringIncludingNull accepts wins, and an empty string is returned when none
	 * is accepted.
	 */
	public String getQuestionNameOriginal() {
		String questionNameOriginal = "";
		if (RVAdapterTaskList.isSubLanguage()) {
			if (AppUtils.isValidStringIncludingNull(englishname_html)) {
				questionNameOriginal = englishname_html;
			} else if (AppUtils.isValidStringIncludingNull(englishname)) {
				questionNameOriginal = englishname;
			} else if (AppUtils.isValidStringIncludingNull(name_html)) {
				questionNameOriginal = name_html;
			} else if (AppUtils.isValidStringIncludingNull(name)) {
				questionNameOriginal = name;
			}
		} else {
			if (AppUtils.isValidStringIncludingNull(name_html)) {
				questionNameOriginal = name_html;
			} else if (AppUtils.isValidStringIncludingNull(name)) {
				questionNameOriginal = name;
			} else if (AppUtils.isValidStringIncludingNull(englishname_html)) {
				questionNameOriginal = englishname_html;
			} else if (AppUtils.isValidStringIncludingNull(englishname)) {
				questionNameOriginal = englishname;
			}
		}
		return questionNameOriginal;
	}
}
