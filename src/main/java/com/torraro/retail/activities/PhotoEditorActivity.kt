/*
 * Loads a photo from a path passed in the launching intent, lets the user draw shapes, add text
 * and add tag stickers on it with PhotoEditor, then saves, resizes and retags the result and
 * returns its path. onCreate builds the editor and tool list; tool taps open dialogs whose
 * callbacks add views to the editor. Sticker tags are kept in taggings, each linked to its editor
 * view by a random id, and dropped again when the editor reports that view removed. The done
 * button runs saveImage, which creates a file, saves, resizes, copies tags and handles the
 * original file before onFinish writes the tags and sets RESULT_OK.
 */
package com.torraro.retail.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import com.torraro.retail.R
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.TagItem
import com.torraro.retail.photoeditor.FileSaveHelper
import com.torraro.retail.photoeditor.adapters.EditingToolsAdapter
import com.torraro.retail.photoeditor.enums.ToolType
import com.torraro.retail.photoeditor.fragments.AddTagDialog
import com.torraro.retail.photoeditor.fragments.ShapeBSFragment
import com.torraro.retail.photoeditor.fragments.TextEditorDialogFragment
import com.torraro.retail.photoeditor.interfaces.Properties
import com.torraro.retail.photoeditor.model.ToolModel
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment
import com.torraro.retail.utils.BitmapUtil
import com.torraro.retail.utils.FolderUtil
import com.torraro.retail.utils.TagsUtil
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_photo_editor.*

import timber.log.Timber

class PhotoEditorActivity : BaseActivityNew(), Properties {

    /**
     * Built in initFragments, so it stays null until onCreate has run; others can read it but only
     * this class assigns it.
     */
    var mPhotoEditor: PhotoEditor? = null
        private set
    /**
     * Creates the target file for a save; used only by saveImage.
     */
    private var mSaveFileHelper: FileSaveHelper? = null

    // variables
    private var mShapeBSFragment: ShapeBSFragment? = null
    private var mShapeBuilder: ShapeBuilder? = null
    var photoURL: String? = null
        private set
    var productName: String? = null
        private set
    /**
     * Read from the intent; when true, the source photo is deleted after a successful save if
     * FolderUtil reports it as app local data.
     */
    private var checkToDeleteLocalFile = false
    /**
     * When true, back and home return RESULT_OK with the unedited source path instead of
     * cancelling.
     */
    private var resultOKWhenCancel = false
    /**
     * Tags added as stickers in this session, each carrying the view id of its text view in the
     * editor so removal can find it.
     */
    private val taggings : ArrayList<TagItem> = ArrayList()
    /**
     * Tags already stored on the source photo, read at start and written again onto the returned
     * photo in onFinish.
     */
    private val existingTags : ArrayList<TagItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_editor)
        setBlackStatusBarForBelowAPI23(window)

        // Setting Toolbar
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_white)
        // Runs after setContentView because the steps below use the synthetic view references from
        // that layout.
        initialize()
    }

    private fun initialize() {
        // Order matters: the editor must be built in initFragments before events lets the done
        // button use it, and loading the photo first gives Glide time before the user can press
        // done.
        getDataFromBundle()
        initRecyclerViewTools()
        initFragments()
        events()
    }

    private fun events() {
        fl_done.setOnClickListener {
            // Done is ignored while the source view has no drawable, e.g. before the Glide load
            // has finished or after it failed.
            photo_editor_view?.source?.drawable ?: return@setOnClickListener
            saveImage { it1 -> onFinish(it1) }
        }
    }

    private fun initFragments() {
        // The shape sheet reports colour, opacity, size and shape picks back through the
        // Properties callbacks on this activity.
        mShapeBSFragment = ShapeBSFragment().also { it.mProperties = this }
        mPhotoEditor = PhotoEditor.Builder(this, photo_editor_view)
            .setPinchTextScalable(true)
            .setClipSourceImage(true)
            .build()
        // Both calls below use mPhotoEditor, so they must follow the build above.
        initDefaultBrush()
        initListener()
        mSaveFileHelper = FileSaveHelper(this)
    }

    private fun getDataFromBundle() {
        photoURL = intent?.extras?.getString("photo_url")
        productName = intent?.extras?.getString("product_name")
        // With no photo_url extra nothing is loaded and no existing tags are read.
        photoURL?.let {
            loadPhoto(it)
            val tagsInPhoto = TagsUtil.getTag(it)
            if (tagsInPhoto != null) {
                existingTags.addAll(tagsInPhoto)
            }
        }
        // Missing extras fall back to false.
        resultOKWhenCancel = intent?.extras?.getBoolean("result_ok_when_cancel") ?: false
        checkToDeleteLocalFile =
            intent?.extras?.getBoolean("check_to_delete_local_file") ?: false
    }

    private fun loadPhoto(photoURL: String) {
        Glide.with(this)
            .load(photoURL)
            .fitCenter()
            .into(photo_editor_view.source)
    }

    private fun initRecyclerViewTools() {
        val tools = initTools()
        val adapter =
            EditingToolsAdapter(tools) { type -> onToolSelected(type) }
        // Each tap in the tool list is routed to onToolSelected.
        rc_edit_tools.adapter = adapter
    }

    private fun initTools(): List<ToolModel> {
        val tools: MutableList<ToolModel> = ArrayList()
        tools.add(ToolModel(resources.getString(R.string.shape), R.drawable.ic_brush, ToolType.SHAPE))
        tools.add(ToolModel(resources.getString(R.string.text), R.drawable.ic_text, ToolType.TEXT))
        // The sticker tool is listed only when the shared embed tag list has entries, so STICKER
        // can be chosen only then.
        if (hasTagList()) {
            tools.add(ToolModel(resources.getString(R.string.sticker), R.drawable.ic_sticker, ToolType.STICKER))
        }
        tools.add(ToolModel(resources.getString(R.string.undo), R.drawable.ic_undo, ToolType.UNDO))
        tools.add(ToolModel(resources.getString(R.string.redo), R.drawable.ic_redo, ToolType.REDO))
        return tools
    }

    fun onToolSelected(type: ToolType) {
        when (type) {
            ToolType.SHAPE -> {
                mPhotoEditor?.setBrushDrawingMode(true)
                // initDefaultBrush already set the builder, so this only creates a default one if
                // it is somehow still null.
                if (mShapeBuilder == null) {
                    mShapeBuilder = ShapeBuilder()
                }
                if (mShapeBuilder != null) {
                    mPhotoEditor?.setShape(mShapeBuilder!!)
                }
                // Skipped if the sheet is already showing, see showBottomSheetDialogFragment.
                showBottomSheetDialogFragment(mShapeBSFragment)
            }
            ToolType.TEXT -> {
                val textEditorDialogFragment =
                    TextEditorDialogFragment { inputText, colorCode ->
                        val styleBuilder = TextStyleBuilder()
                        styleBuilder.withTextColor(colorCode)
                        // Plain text uses size 30, while tag stickers below use 14 on the tag
                        // background.
                        styleBuilder.withTextSize(30f)
                        mPhotoEditor?.addText(inputText, styleBuilder)
                    }
                textEditorDialogFragment.show(supportFragmentManager, "")
            }
            ToolType.UNDO -> mPhotoEditor?.undo()
            ToolType.REDO -> mPhotoEditor?.redo()
            ToolType.STICKER -> {
                val tagFragmentDialog = AddTagDialog { tagItem, colorCode ->
                    val styleBuilder = TextStyleBuilder()
                    styleBuilder.withTextColor(colorCode)
                    styleBuilder.withTextSize(14f)
                    val drawable = resources.getDrawable(R.drawable.bg_tags)
                    styleBuilder.withBackgroundDrawable(drawable)
                    tagItem.name?.let { tagName ->
                        val viewId = UUID.randomUUID().toString()
                        mPhotoEditor?.addText(tagName, styleBuilder, viewId)
                        tagItem.viewId = viewId
                        // Only tags with a non-null name are added to the photo and recorded.
                        addTagging(tagItem)
                    }
                }
                tagFragmentDialog.show(supportFragmentManager, "")
            }
            else -> Unit // ERASER, FILTER and EMOJI are never put in the tool list
        }
    }

    private fun showBottomSheetDialogFragment(fragment: BottomSheetDialogFragment?) {
        // Avoids showing the same fragment instance twice while it is already added.
        if (fragment == null || fragment.isAdded) {
            return
        }
        fragment.show(supportFragmentManager, fragment.tag)
    }

    fun removeTagByViewId(viewId: String?) {
        viewId?.let {
            // Only the first match is removed; ids come from random UUIDs, so at most one is
            // expected.
            val removingTagging = taggings.firstOrNull { tagItem -> tagItem.viewId == viewId }
            if (removingTagging != null) {
                taggings.remove(removingTagging)
            }

            Timber.d("PHOTO_EDITOR After Removed ==> $taggings")
        }
    }

    /**
     * This and the next three callbacks change the shared mShapeBuilder and hand it back to the
     * editor so the next stroke uses the new setting; with no builder they do nothing.
     */
    override fun onColorChanged(color: Int) {
        if (mShapeBuilder != null) {
            val shapeBuilder = mShapeBuilder!!.withShapeColor(color)
            if (shapeBuilder != null) {
                mPhotoEditor?.setShape(shapeBuilder)
            }
        }
    }

    override fun onOpacityChanged(opacity: Int) {
        if (mShapeBuilder != null) {
            val shapeBuilder = mShapeBuilder!!.withShapeOpacity(opacity)
            if (shapeBuilder != null) {
                mPhotoEditor?.setShape(shapeBuilder)
            }
        }
    }

    override fun onShapeSizeChanged(shapeSize: Int) {
        if (mShapeBuilder != null) {
            val shapeBuilder = mShapeBuilder!!.withShapeSize(shapeSize.toFloat())
            if (shapeBuilder != null) {
                mPhotoEditor?.setShape(shapeBuilder)
            }
        }
    }

    override fun onShapePicked(shapeType: ShapeType?) {
        // A null shape type leaves the current shape unchanged.
        if (shapeType != null && mShapeBuilder != null) {
            val shapeBuilder = mShapeBuilder!!.withShapeType(shapeType)
            if (shapeBuilder != null) {
                mPhotoEditor?.setShape(shapeBuilder)
            }
        }
    }

    /**
     * Pipeline: create file, save editor content as JPEG at quality 100, resize, copy tags from
     * the source, delete the unresized file, handle the original file, optionally delete the
     * source, then pass the resized path to onComplete.
     */
    private fun saveImage(onComplete: (filePath: String) -> Unit) {
        // The progress dialog is hidden in the failure callbacks and just before onComplete below.
        showProgressDialog(false)

        mSaveFileHelper?.createFile(productName) { fileSavedSuccessfully, imagePath, error, _ ->
            
            if (fileSavedSuccessfully) {
                val saveSettings = SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(isPortraitPhoto(photoURL))
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setCompressQuality(100)
                    .build()
                if (mPhotoEditor != null) {
                    mPhotoEditor!!.saveAsFile(imagePath!!, saveSettings, object : PhotoEditor.OnSaveListener {
                        override fun onSuccess(imagePath: String) {
                            val erasePhotoOriginal = BitmapFactory.decodeFile(imagePath)
                            // BitmapUtil derives the target width from the saved image's width and
                            // height and the 1080 argument.
                            val photoWidth = BitmapUtil.calculatePhotoWidth(erasePhotoOriginal.width, erasePhotoOriginal.height, 1080)

                            BitmapUtil.resizeBitmap(
                                imagePath, photoWidth, 100, productName,
                                { compressed ->

                                    // copy tags to compress image
                                    TagsUtil.copyTags(photoURL, compressed)

                                    // delete non compress image
                                    FolderUtil.deleteFile(imagePath)

                                    // The original-file step runs only when stickers were added in
                                    // this session.
                                    if (isKeepOriginalFile()) {

                                        // If the source already has an original file, that file is
                                        // renamed to the name taken from the resized image's
                                        // original path; otherwise the source itself is recorded
                                        // as the original of the resized image.
                                        if (originalFileExists(photoURL)) {

                                            val originalFilePath =
                                                TagsUtil.getOriginalFilePath(photoURL)
                                            val compressImageOriginalFilePath =
                                                TagsUtil.getOriginalFilePath(compressed)

                                            // Both paths must be non-null and non-blank before
                                            // renaming.
                                            if (originalFilePath != null && !originalFilePath.isBlank() && compressImageOriginalFilePath != null && !compressImageOriginalFilePath.isBlank()) {

                                                FolderUtil.renameFile(
                                                    originalFilePath,
                                                    AudioRecordFragment.getFileNameFromAudioPath(
                                                        compressImageOriginalFilePath
                                                    ),
                                                    false,
                                                    this@PhotoEditorActivity
                                                )
                                            }
                                        } else {
                                            TagsUtil.keepOriginalFile(photoURL, compressed)
                                        }
                                    }

                                    // Runs after copyTags and the original-file step because both
                                    // still read from the source path.
                                    checkToDeleteLocalFile(
                                        checkToDeleteLocalFile, photoURL,
                                        this@PhotoEditorActivity
                                    )

                                    hideProgressDialog()
                                    // onComplete gets the resized path; the done button passes it
                                    // to onFinish.
                                    onComplete(compressed)
                                    Timber.d("SAVED_IMAGE ==> $compressed")
                                }, {
                                    hideProgressDialog()
                                    val message = resources.getString(R.string.failed_to_save_image)
                                    showSnackbar(message)
                                })
                        }

                        override fun onFailure(exception: Exception) {
                            hideProgressDialog()
                            showSnackbar(resources.getString(R.string.failed_to_save_image))
                        }
                    })
                }
            } else {
                // createFile failed, so its error text is shown and nothing is saved.
                hideProgressDialog()
                showSnackbar(error)
            }

        }
    }

    /**
     * Writes existingTags and then taggings onto the file at photoURL and returns that path as
     * "photo_url" with RESULT_OK. With a null path the tags are skipped but RESULT_OK is still
     * set.
     */
    fun onFinish(photoURL: String?) {
        val dataIntent = Bundle()
        dataIntent.putString("photo_url", photoURL)

        Timber.d("PHOTO_EDITOR ==> final tags: $taggings")  
            
        if (existingTags.isNotEmpty()) {
            photoURL?.let { TagsUtil.addTagToPhoto(photoURL, existingTags) }
        }

        if (taggings.isNotEmpty()) {
            photoURL?.let { TagsUtil.addTagToPhoto(photoURL, taggings) }
        }
        setResult(RESULT_OK, Intent().putExtras(dataIntent))
        finish()
    }

    private fun initDefaultBrush() {
        mPhotoEditor?.setBrushDrawingMode(true)
        mShapeBuilder = ShapeBuilder()
        // Default stroke: primary colour, size 18, in drawing mode from the start.
        mShapeBuilder!!.withShapeColor(resources.getColor(R.color.primaryColor))
        mShapeBuilder?.withShapeSize(18f)
        mShapeBuilder?.let { mPhotoEditor?.setShape(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        val id = item.itemId
        // With resultOKWhenCancel, leaving via home returns the unedited source path as a success.
        if (id == android.R.id.home) {

            if (resultOKWhenCancel) {
                onFinish(photoURL)
            } else {
                finish()
            }

        } else {
            result = super.onOptionsItemSelected(item)
        }
        return result
    }

    override fun onBackPressed() {
        if (resultOKWhenCancel) {
            onFinish(photoURL)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Deletes only when canDelete is true, the path is non-null and FolderUtil reports it as app
     * local data.
     */
    fun checkToDeleteLocalFile(
        canDelete: Boolean,
        photoPath: String?,
        context: Context
    ) {
        if (canDelete && photoPath != null) {
            if (FolderUtil.isAppLocalData(photoPath, context)) {
                FolderUtil.deleteFile(photoPath)
            }
        }
    }

    fun initListener() {
        if (mPhotoEditor != null) {
            mPhotoEditor!!.setOnPhotoEditorListener(object : OnPhotoEditorListener {
                override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {}
                override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {}
                // Keeps taggings in step with the editor: when a view is removed, the tag with the
                // same view id is dropped.
                override fun onRemoveViewListener(
                    viewType: ViewType,
                    numberOfAddedViews: Int,
                    viewId: String?
                ) {
                    removeTagByViewId(viewId)
                }
                override fun onStartViewChangeListener(viewType: ViewType) {}
                override fun onStopViewChangeListener(viewType: ViewType) {}
                override fun onTouchSourceImage(event: MotionEvent) {}
            })
        }
    }

    fun addTagging(tagItem: TagItem?) {
        if (tagItem != null) {
            taggings.add(tagItem)
        }

        Timber.d("PHOTO_EDITOR ADD ==> $taggings")
    }

    fun hasTagList(): Boolean {
        val embedTagList = DataSingletonHelper.getInstance().embedTagList
        // A null or empty embed tag list gives false.
        return !(embedTagList == null || embedTagList.isEmpty())
    }

    /**
     * True only when stickers were added in this session.
     */
    fun isKeepOriginalFile(): Boolean {
        return taggings.isNotEmpty()
    }

    /**
     * Decodes the full bitmap to compare sides: 1080x1920 gives true, 1920x1080 gives false, and a
     * square such as 1000x1000 gives false. A null path or undecodable file gives true.
     */
    fun isPortraitPhoto(photoUrl: String?): Boolean {
        var isPortrait = true
        val photoWidth: Int
        val photoHeight: Int

        if (photoUrl != null) {
            val photoBitMap = BitmapFactory.decodeFile(photoUrl)

            if (photoBitMap != null) {
                photoWidth = photoBitMap.width
                photoHeight = photoBitMap.height

                if (photoWidth >= photoHeight) {
                    isPortrait = false
                }
            }
        }
        return isPortrait
    }

    /**
     * False when TagsUtil gives no original path for this photo.
     */
    fun originalFileExists(photoPath: String?): Boolean {
        val originalFilePath = TagsUtil.getOriginalFilePath(photoPath)

        if (originalFilePath != null) {
            return File(originalFilePath).exists()
        }
        return false
    }

    companion object
}
