/*
 * Shows the photo URLs passed in the intent as a swipeable pager with a matching thumbnail strip,
 * and lets the user delete or edit photos before returning the resulting list. Both adapters are
 * built on the same photoItems list, so it must be filled from the intent before either adapter is
 * created, and every change to it is followed by notify calls on both adapters. Swiping the pager
 * marks and scrolls to the matching thumbnail. Tapping a thumbnail moves the pager, whose page
 * callback then does the marking. An edit launches the editor for a result and writes the returned
 * URL back at selectedIndex, and the done button returns the current URLs.
 */
package com.torraro.retail.activities

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.viewpager2.widget.ViewPager2
import com.torraro.retail.R
import com.torraro.retail.photoeditor.adapters.PhotoViewerAdapter
import com.torraro.retail.photoeditor.adapters.PhotoViewerThumbnailAdapter
import com.torraro.retail.photoeditor.model.PhotoItem
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import kotlinx.android.synthetic.main.activity_photo_viewer.*

class PhotoViewerActivity : BaseActivityNew() {
    // photos keeps the raw intent list; photoItems is the shared list the two adapters render.
    private var photos = arrayListOf<String>()
    val photoItems = arrayListOf<PhotoItem>()
    var photoAdapter: PhotoViewerAdapter? = null
        private set
    var thumbnailAdapter: PhotoViewerThumbnailAdapter? = null
        private set
    private var productName: String? = null
    // Position of the photo sent to the editor, read back when its result arrives.
    var selectedIndex = 0

    companion object {
        private var REQUEST_EDIT_PHOTO = 139
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)
        setBlackStatusBarForBelowAPI23(window)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_24dp)

        init()
        events()
    }

    private fun init() {
        getPhotoFromBundle()
        initRecyclerView()
        // The thumbnail adapter is created first so the pager callbacks have an adapter to notify
        // instead of skipping through the safe calls.
        initViewPager()
    }

    fun getPhotoFromBundle() {
        if (intent.extras != null) {
            // For ["a","b","c"] only "a" starts selected; a later duplicate of the first URL also
            // starts selected, because indexOf returns the first match.
            val excludeList = intent.extras!!.getStringArrayList("selectedItems")
            if (excludeList != null) {
                photos = excludeList
                for (item in excludeList) {
                    photoItems.add(
                        PhotoItem(
                            item,
                            photos.indexOf(item) == 0
                        )
                    )
                }
            }
        }
        // The product name is optional; if it is absent, productName stays null.
        intent?.extras?.let {
            it.getString("product_name")?.let { productName = it }
        }
    }

    fun initViewPager() {
        // The first lambda handles deletion of a position and the second handles an edit request.
        photoAdapter = PhotoViewerAdapter(
            photoItems,
            {
                // Removing the last photo closes the viewer
                if (photoItems.size == 1)
                    finish()
                else {
                    // The same position is removed from both adapters because they share the one
                    // list.
                    photoItems.removeAt(it)
                    photoAdapter?.notifyItemRemoved(it)
                    thumbnailAdapter?.notifyItemRemoved(it)
                    // Removing position 0 of [a,b,c] leaves [b,c], and b is given the selected
                    // highlight.
                    if (it == 0) {
                        photoItems[it].isSelect = true
                        thumbnailAdapter?.notifyItemChanged(it)
                    }
                }
            },
            {
                // Stored so the editor's result replaces the same photo.
                selectedIndex = it
                startEditPhoto(photoItems[it].url)
            })
        vp_photo_viewer.adapter = photoAdapter
        vp_photo_viewer.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateSelectedThumbnail(position)
            }
        })
    }

    // setSelectItem clears the old mark first; the pager is already on this position, so it is not
    // moved again.
    fun updateSelectedThumbnail(position: Int) {
        setSelectItem(position)
        photoItems[position].isSelect = true
        thumbnailAdapter?.notifyItemChanged(position)
        rc_photo_viewer_thumbnail.smoothScrollToPosition(position)
    }

    fun initRecyclerView() {
        thumbnailAdapter = PhotoViewerThumbnailAdapter(
            photoItems,
            {
                // This only moves the pager; onPageSelected then marks the thumbnail and scrolls
                // the strip.
                setSelectItem(it)
            })
        rc_photo_viewer_thumbnail.adapter = thumbnailAdapter
        val mSnapHelper =
            GravitySnapHelper(Gravity.CENTER)
        mSnapHelper.attachToRecyclerView(rc_photo_viewer_thumbnail)
    }

    // Deselects the previously selected thumbnail and moves the pager to the given position
    private fun setSelectItem(it: Int) {
        // Stops at the first selected item other than the target, so it clears a single previous
        // selection.
        for (item in photoItems) {
            if (item.isSelect && photoItems.indexOf(item) != it) {
                item.isSelect = false
                thumbnailAdapter?.notifyItemChanged(photoItems.indexOf(item))
                break
            }
        }
        // Skipping an unchanged position avoids re-setting the pager when this is called from the
        // page callback.
        if (vp_photo_viewer.currentItem != it)
            vp_photo_viewer.setCurrentItem(it, true)
    }

    private fun startEditPhoto(url: String) {
        val bundle = Bundle()
        bundle.putString("photo_url", url)
        productName?.let {
            // A blank product name is not forwarded to the editor.
            if (!it.isBlank())
                bundle.putString("product_name", productName)
        }
        val intent = Intent(this, PhotoEditorActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_EDIT_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed edits leave the photo unchanged.
        if (requestCode == CameraActivity.REQUEST_EDIT_PHOTO && resultCode == RESULT_OK) {
            replaceOriginalImage(data)
        }
    }

    private fun replaceOriginalImage(data: Intent?) {
        val url = data?.extras?.getString("photo_url")
        url?.let { item ->
            if (photoItems.size > selectedIndex) {
                photoItems[selectedIndex].url = item
                photoAdapter?.notifyItemChanged(selectedIndex)
                thumbnailAdapter?.notifyItemChanged(selectedIndex)
            }
        }
    }

    private fun events() {
        fl_done.setOnClickListener { view ->
            val dataBundle = Bundle()
            // The returned list reflects deletions and edits, in the current order.
            dataBundle.putStringArrayList("selectedItems", getPhotoURL())
            productName?.let {
                if (!it.isBlank())
                    dataBundle.putString("product_name", productName)
            }
            val intent = Intent()
            intent.putExtras(dataBundle)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun getPhotoURL() : ArrayList<String> {
        val mList = arrayListOf<String>()
        photoItems.forEach {
            mList.add(it.url)
        }
        return mList
    }

}
