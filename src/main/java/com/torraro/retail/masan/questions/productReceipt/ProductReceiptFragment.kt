/*
 * Shows a single-choice question as a list of product rows, one per answer, and records which one
 * the user picks. When the view is created, the fragment broadcasts to the host activity and reads
 * the question from its arguments. It then loads any saved answer from the local database and
 * builds the list, footer and indicator, in that order. A row click updates the selected answer id
 * and the checked flags. The next and previous buttons go through the inherited submitSaveResponse
 * and saveData calls.
 */
package com.torraro.retail.masan.questions.productReceipt

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.fragment.question.SingleChoiceQuestionFragment
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.ElearningQuestionAnswerModel
import com.torraro.retail.models.OtherCommentModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.bumptech.glide.Glide

class ProductReceiptFragment : SingleChoiceQuestionFragment(), ProductReceiptAdapter.OnItemListener {

    private lateinit var questionModel: QuestionModel
    /**
     * Id of the selected answer, returned by getAnswerId. It starts empty, then comes from the
     * saved answer or from the latest row click.
     */
    private var answerid: String? = ""
    private lateinit var productReceiptAdapter: ProductReceiptAdapter
    /**
     * Built in the same order as questionModel.answers, so position i in both refers to the same
     * answer; onItemClick relies on this alignment.
     */
    private var productReceiptList: ArrayList<ProductReceiptModel>? = null
    /**
     * First stored answer for this question, or null when nothing was loaded; it decides which row
     * starts checked.
     */
    private var postAnswerAnswerModels: PostAnswerAnswerModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContext = activity
        getdataFromBunble()
        // The task image is loaded, center-cropped, only when the shared singleton holds one;
        // otherwise no image is requested.
        if (DataSingletonHelper.getInstance()
                .taskImage != null
        ) Glide.with(questionActivity).load(
            DataSingletonHelper.getInstance()
                .taskImage
        )
            .centerCrop().into(requireView().findViewById<View>(R.id.iv_pic_survey) as ImageView)
        requireView().findViewById<TextView>(R.id.tv_description).text =
            questionModel.description
        val earningStructureModel =
            requireView().findViewById<TextView>(R.id.tv_description)
        // A null or empty description hides the description text view.
        val note = questionModel.description
        earningStructureModel.visibility =
            if (note != null && note.isNotEmpty()) View.VISIBLE else View.GONE
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_product_receipt, container, false)
    }


    private fun getdataFromBunble() {
        // Tell the host activity that the product receipt screen is not open as a fragment
        val intent = Intent("ProductReceiptOpen")
        intent.putExtra("isOpenFragment", false)
        intent.setPackage(questionActivity.packageName)
        questionActivity.sendBroadcast(intent)
        (arguments?.getSerializable("question") as? QuestionModel)?.let {
            questionModel = it
            mQuestionModel = questionModel
            getDataLocal()
            initAdapter(questionModel)
            initFooter(questionModel)
            setQuestionIndicatorData(questionModel, view?.findViewById<RecyclerView>(R.id.rv_indicator))
            saveRedoData()
            checkToEnableSearchQuestion()

        }
    }

    private fun getDataLocal() {
        // Looks up the stored answer by survey id, question id and the activity's repeat id, then
        // parses its useranswer JSON.
        val mobileQuestionModel =
            AppHelper.dbHelper.getQuestionAnswer(
                mQuestionModel.surveyId, mQuestionModel.questionId,
                questionActivity.repeatId
            )
        if (mobileQuestionModel != null) {
            val answer = getGSonBuilder().fromJson(
                mobileQuestionModel.useranswer,
                PostAnswerQuestionModel::class.java
            )
            // Only the first answer is kept, since one choice is allowed; an empty answers list
            // leaves the selection unset.
            if (answer.answers != null && answer.answers.size > 0) {
                postAnswerAnswerModels = answer.answers[0]
                answerid = postAnswerAnswerModels?.answerid
            }
        }
    }

    private fun initAdapter(questionModel: QuestionModel) {
        productReceiptList = ArrayList()
        for (answerModel in questionModel.answers) {
            // Each answer must be an ElearningQuestionAnswerModel, otherwise this cast throws.
            val model = answerModel as ElearningQuestionAnswerModel
            val productReceiptModel = ProductReceiptModel().apply {
                this.answerid = model.answerid
                this.metaContent = model.meta_content
                this.englishcontent = model.englishcontent
                // For example, with answers A1, A2, A3 and a saved answer A2, only the A2 row
                // starts checked.
                this.isCheck =
                    postAnswerAnswerModels?.answerid == model.answerid
            }
            productReceiptList?.add(productReceiptModel)
        }
        productReceiptAdapter = ProductReceiptAdapter(questionActivity)
        productReceiptAdapter.setOnItemListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).apply {
            layoutManager = LinearLayoutManager(questionActivity)
            isNestedScrollingEnabled = false
            adapter = productReceiptAdapter
        }
        // Hands the list to the adapter, then a full refresh redraws all rows.
        productReceiptAdapter.updateData(productReceiptList)
        productReceiptAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(answerid: String?) {
        this.answerid = answerid
        // Walks the answers by position and sets isCheck true only on rows whose id equals the
        // clicked id; clicking A3 after A2 unchecks A2 and checks A3. The saved answer object,
        // when one was loaded, takes the clicked answer's id and content.
        questionModel.answers.forEachIndexed { index, it ->
            val model = it as ElearningQuestionAnswerModel
            if (answerid == model.answerid) {
                this.postAnswerAnswerModels?.answerid = model.answerid
                this.postAnswerAnswerModels?.englishcontent = model.englishcontent
                this.postAnswerAnswerModels?.meta_content = model.meta_content
                productReceiptList?.get(index)?.isCheck = true
            } else {
                productReceiptList?.get(index)?.isCheck = false
            }
        }
        productReceiptAdapter.notifyDataSetChanged()
    }

    private fun onBackClicked() {
        // saveData runs before the activity moves back to the previous question.
        saveData()
        questionActivity.goBackQuestion()
    }

    override fun initDataQuestion() {

    }

    override fun answerContent(): String {
        return ""
    }

        private fun initFooter(questionModel: QuestionModel) {
        // With index 3 and totalquestion 10, the counter reads "3 / 10" and the progress bar shows
        // 3 out of a max of 10.
        val index = questionModel.index
        val totalQuestion = questionModel.totalquestion
        view?.findViewById<TextView>(R.id.tvNumOfQuestions)?.text = "$index / $totalQuestion"
        view?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.max = totalQuestion
        view?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.progress = index
        view?.findViewById<TextView>(R.id.btn_go_next)
            ?.setOnClickListener { onNextClicked() }
        view?.findViewById<TextView>(R.id.btn_go_previous)
            ?.setOnClickListener { onBackClicked() }
        requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.GONE
        questionModel.name?.apply {
            // The name is prefixed with questionIndex. Its "<=" is replaced by the numeric
            // entities for "<" and "=" so that Html.fromHtml shows it as text instead of reading
            // it as the start of a tag.
            requireView().findViewById<TextView>(R.id.tv_question_name).text =
                Html.fromHtml(BaseQuestionFragment.questionIndex(mQuestionModel.index).plus(this.replace(Regex("<="),"&#60;&#61;")))
        }
        // The indicator list shows unless jump_display is exactly "0"; a null value keeps it
        // visible.
        view?.findViewById<RecyclerView>(R.id.rv_indicator)?.visibility = if (DataSingletonHelper.getInstance()
                .jump_display == null || DataSingletonHelper.getInstance()
                .jump_display != "0"
        ) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onNextClicked() {
        // Submits with a move to the next question requested, then saves.
        submitSaveResponse(true)
        saveData()
    }

    override fun getAnswerId(): String? {
        return answerid
    }

    /**
     * Delegates to submitSaveResponse and passes on whether to advance.
     */
    override fun checkAndSubmitResponse(isMoveNextQuestion: Boolean): PostAnswerModel? {
        return submitSaveResponse(isMoveNextQuestion)
    }

    override fun answerComment(): String {
        return ""
    }

    override fun getOtherComment(): ArrayList<OtherCommentModel>? {
        return arrayListOf()
    }

    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun checkSingleChoiceViewNull(): Boolean {
        return false
    }

}
