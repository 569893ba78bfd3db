/*
 * Runs a single-image editor: the launch intent gives a file path and an optional panel code, and
 * the image is decoded at reduced size into a GL filter view with four bottom panels (filter,
 * graffiti, stickers, crop) that slide in over it. Stickers and graffiti are drawn on separate
 * overlay views and are merged into the filter view's bitmap only when confirmed. Each merge or
 * crop also passes the new bitmap to the crop view, so the next crop starts from the latest
 * result. Saving starts when the ad closes and permissions are granted, merges every pending edit
 * in a fixed order, then writes the bitmap on a background thread. A back press is offered to each
 * panel in turn before the screen is left.
 */
package com.rennomex.stoli.hui.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.ad.AdActivity
import com.rennomex.stoli.hui.adapter.FilterAdapter
import com.rennomex.stoli.hui.adapter.GraffitiColorAdapter
import com.rennomex.stoli.hui.adapter.StickersAdapter
import com.rennomex.stoli.hui.util.ImageUtils.combineBitmap
import com.rennomex.stoli.hui.util.ImageUtils.getBitmapBySimpleSize
import com.rennomex.stoli.hui.util.ImageUtils.saveBitmapJPG
import com.rennomex.stoli.hui.util.MyPermissionsUtils
import com.rennomex.stoli.hui.util.ThisUtils.getGraffitiColor
import com.rennomex.stoli.hui.util.ThisUtils.getGraffitiColorIcon
import com.rennomex.stoli.hui.util.ThisUtils.getStickersS
import com.rennomex.stoli.hui.view.ColorPickerDialog
import com.rennomex.stoli.hui.view.PicEditorDialog
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px
import com.qmuiteam.qmui.util.QMUIViewHelper.slideIn
import com.qmuiteam.qmui.util.QMUIViewHelper.slideOut
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.crop.adapter.CropAdapter
import com.zero.magicshow.stickers.StickerUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_pic_editor.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PicEditorActivity : AdActivity() {
    companion object {
        /**
         * Intent extra keys; show writes them and init and initView read them back under the same
         * names.
         */
        private const val paramsPath = "PATH"
        private const val paramsType = "TYPE"
        //0 无局部操作 1 滤镜 2 涂鸦 3 贴纸 4裁剪
        @JvmStatic
        fun show(context: Context?, path: String, type: Int) {
            // When context is null the call does nothing and no screen opens.
            context?.startActivity<PicEditorActivity>(paramsPath to path, paramsType to type)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_pic_editor

    /**
     * Assigned only after init has checked that the file exists. Because it is lateinit, any read
     * before that throws.
     */
    private lateinit var picPath: String

    override fun init() {
        topBar.setTitle("图片编辑")
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        // The save button calls showVideoAd rather than save; save is reached only from
        // adCloseCallBack.
        topBar.addRightImageButton(R.mipmap.ic_pic_save, R.id.top_bar_right_image).setOnClickListener { showVideoAd() }

        val path = intent.getStringExtra(paramsPath)
        // A missing extra, an empty string or a path to a deleted file closes the screen before
        // any view is set up, so picPath stays unassigned and initView never runs.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            toast("图片有误！")
            finish()
            return
        } else {
            picPath = path
        }
        initView()
        loadDialogAd()
    }

    override fun adCloseCallBack() {
        // Read and write storage permissions are requested after the ad closes, and save runs only
        // from the granted callback.
        MyPermissionsUtils.requestPermissionsTurn(this,
                object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        save()
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun initView() {
        magic_image_view.setGLScaleType(MagicBaseView.ScaleType.FIT_XY)
        // Decodes the file with a sample size bounded by a 640dp square, converted to pixels for
        // this screen's density, which keeps the working bitmap small.
        val picBitmap = getBitmapBySimpleSize(picPath, dp2px(this, 640), dp2px(this, 640))
        magic_image_view.setImageBitmap(picBitmap)
        magic_image_view.setZOrderOnTop(false)

        // Takes the bitmap held by the filter view rather than picBitmap, so both views start from
        // the same image.
        crop_image_view.setImageBitmap(magic_image_view.bitmap)
        crop_image_view.setFixedAspectRatio(false)

        // Posted so the container has been measured first; before layout its width and height read
        // as zero, and the ratios would be NaN or infinite.
        ll_image_doing.post({
            val layoutParams = ll_image_doing.layoutParams
            val picRatio = picBitmap.width.toFloat() / picBitmap.height.toFloat()
            val viewRatio = ll_image_doing.width.toFloat() / ll_image_doing.height.toFloat()
            // Fits the image inside the container while keeping its shape. For example, a 1000x500
            // image in a 1080x1500 box has picRatio 2.0 above viewRatio 0.72, so the box becomes
            // 1080 wide and 540 high. A taller image instead fills the height.
            if (picRatio > viewRatio) {
                layoutParams.width = ll_image_doing.width
                layoutParams.height = (ll_image_doing.width / picRatio).toInt()
            } else {
                layoutParams.width = (picRatio * ll_image_doing.height).toInt()
                layoutParams.height = ll_image_doing.height
            }
            ll_image_doing.layoutParams = layoutParams
            val magicImageViewParams = magic_image_view.layoutParams
            // The GL view gets exactly the container's size, so the image is not stretched under
            // FIT_XY.
            magicImageViewParams.width = layoutParams.width
            magicImageViewParams.height = layoutParams.height
            magic_image_view.layoutParams = magicImageViewParams
        })

        initFilter()
        initGraffiti()
        initStickers()
        initCrop()
        // The delay lets layout and panel setup settle before the requested panel opens through a
        // simulated tab tap. A code not listed here matches no branch and opens nothing.
        magic_image_view.postDelayed({
            when (intent.getIntExtra(paramsType, 0)) {
                0 -> { /*do no thing*/
                }
                1 -> atv_filter.performClick()
                2 -> atv_graffiti.performClick()
                3 -> atv_stickers.performClick()
                4 -> atv_crop.performClick()
            }
        }, 500)
    }

    private fun initFilter() {
        // Tapping a filter only previews it on the image view; the panel buttons below decide
        // whether it is kept.
        val filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList())
        filterAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            magic_image_view.setFilter(filterAdapter.getItem(position))
        })
        // Change animations are turned off below so that re-binding a checked item does not
        // cross-fade.
        recycler_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ib_filter_cancel.setOnClickListener {
            atv_filter.isSelected = false
            slideOut(ll_pic_editor_filter, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            // Cancel and confirm both hide the panel and clear the selected flag that filterBack
            // and save test. They differ only in calling restore or commit on the image view.
            magic_image_view.restore()
        }
        ib_filter_sure.setOnClickListener {
            atv_filter.isSelected = false
            slideOut(ll_pic_editor_filter, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            magic_image_view.commit()
        }
        // Opening the panel resets the list to its first item and then asks about pending stickers
        // and graffiti. If both are pending, two dialogs are shown one after the other.
        atv_filter.setOnClickListener {
            atv_filter.isSelected = true
            recycler_filter.scrollToPosition(0)
            slideIn(ll_pic_editor_filter, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            applySticker()//应用贴图
            applyGraffiti()//应用涂鸦
        }
    }

    //过滤按返回键的处理
    private fun filterBack(showDialog: Boolean): Boolean {
        // Returns true when the filter panel was open, which consumes the back press. With a
        // filter other than NONE, showDialog false (from save) commits at once and true asks the
        // user. With NONE the panel is simply cancelled.
        if (atv_filter.isSelected) {
            if (magic_image_view.filterType != MagicFilterType.NONE) {
                if (!showDialog) {
                    ib_filter_sure.performClick()
                    return true
                }
                // The method returns true before the user answers; the chosen button later replays
                // the confirm or cancel click.
                PicEditorDialog(this)
                        .setTitle("是否应用滤镜?")
                        .setOnClickBtnListener(object : PicEditorDialog.OnClickBtnListener {
                            override fun onTrueClick(dialog: Dialog) {
                                dialog.dismiss()
                                ib_filter_sure.performClick()
                            }

                            override fun onFalseClick(dialog: Dialog) {
                                dialog.dismiss()
                                ib_filter_cancel.performClick()
                            }
                        })
                        .show()
            } else {
                ib_filter_cancel.performClick()
            }
            return true
        }
        return false
    }

    private fun initCrop() {
        // The listener switches the crop view between free and fixed ratio. Ratio numbers are
        // passed only for items with a fixed ratio.
        val adapter = CropAdapter()
                .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setDefaultColor(Color.parseColor("#B9B9B9"))
                .setListener { model ->
                    crop_image_view.setFixedAspectRatio(model.isFixAspectRatio)
                    if (model.isFixAspectRatio){
                        crop_image_view.setAspectRatio(model.aspectRatioX,model.aspectRatioY)
                    }
                }

        recycler_crop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_crop.adapter = adapter
        (recycler_crop.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        ib_crop_cancel.setOnClickListener {
            atv_crop.isSelected = false
            slideOut(ll_pic_editor_crop, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            crop_image_view.visibility = View.GONE
            // Both buttons reset the list selection to item 0 so that the next opening starts from
            // the first option.
            adapter.updateCheck(0)
        }
        ib_crop_sure.setOnClickListener {
            atv_crop.isSelected = false
            slideOut(ll_pic_editor_crop, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            crop_image_view.visibility = View.GONE
            // refreshImage runs while the crop view still holds the chosen rectangle, before the
            // selection is reset.
            refreshImage()
            adapter.updateCheck(0)
        }
        atv_crop.setOnClickListener {
            // The crop view is reloaded from the filter view's current bitmap each time the panel
            // opens. If the user then merges stickers or graffiti, those merges set the crop view
            // again.
            crop_image_view.setImageBitmap(magic_image_view.bitmap)
            atv_crop.isSelected = true
            slideIn(ll_pic_editor_crop, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            crop_image_view.visibility = View.VISIBLE
            applySticker()//应用贴图
            applyGraffiti()//应用涂鸦
        }
    }

    //重新把crop后的东西导入到magic_image_view
    private fun refreshImage() {
        // Reuses initView's fit rule but measures against fl_image, because ll_image_doing has
        // already been resized to the previous image's shape. A 600x600 crop in a 1080x1500 area
        // gives picRatio 1.0 above 0.72, so the box becomes 1080 by 1080.
        val newImage = crop_image_view.croppedImage
        magic_image_view.setImageBitmap(newImage)
        magic_image_view.refreshDisplay()
        crop_image_view.setImageBitmap(magic_image_view.bitmap)
        val layoutParams = ll_image_doing.layoutParams
        val picRatio = newImage.width.toFloat() / newImage.height.toFloat()
        val viewRatio = fl_image.width.toFloat() / fl_image.height.toFloat()
        if (picRatio > viewRatio) {
            layoutParams.width = fl_image.width
            layoutParams.height = (fl_image.width / picRatio).toInt()
        } else {
            layoutParams.width = (picRatio * fl_image.height).toInt()
            layoutParams.height = fl_image.height
        }
        ll_image_doing.layoutParams = layoutParams
        val magicImageViewParams = magic_image_view.layoutParams
        magicImageViewParams.width = layoutParams.width
        magicImageViewParams.height = layoutParams.height
        magic_image_view.layoutParams = magicImageViewParams
    }

    //裁剪按返回键的处理
    private fun cropBack(): Boolean {
        // Back during crop goes through the cancel path, so the image stays uncropped.
        if (atv_crop.isSelected) {
            ib_crop_cancel.performClick()
            return true
        }
        return false
    }

    private fun initStickers() {
        val adapter = StickersAdapter(getStickersS())
        // The sticker list is fetched again and indexed by position, so getStickersS must return
        // the same order on every call.
        adapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addSticker(sticker_view, getStickersS()[position])
            hideStickers()
        }
        // Stickers are shown in a five-column grid.
        recycler_stickers.layoutManager = GridLayoutManager(this, 5)
        recycler_stickers.adapter = adapter
        val onClickListener = View.OnClickListener { hideStickers() }
        ib_stickers_cancel.setOnClickListener(onClickListener)
        // Cancel and confirm do the same thing: stickers stay on the overlay either way and are
        // merged only by applySticker or save.
        ib_stickers_sure.setOnClickListener(onClickListener)
        atv_stickers.setOnClickListener {
            // Opening stickers asks only about graffiti; stickers already placed stay on the
            // overlay for later.
            slideIn(ll_pic_editor_stickers, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            applyGraffiti()//应用涂鸦
        }
    }

    private fun hideStickers() {
        slideOut(ll_pic_editor_stickers, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    private fun applySticker() {
        // No dialog appears when the overlay is empty. Declining deletes every sticker, and
        // accepting merges them into the image.
        if (!sticker_view.isNoneSticker) {
            PicEditorDialog(this)
                    .setTitle("是否应用贴纸?")
                    .setOnClickBtnListener(object : PicEditorDialog.OnClickBtnListener {
                        override fun onTrueClick(dialog: Dialog) {
                            dialog.dismiss()
                            sureApplySticker()
                        }

                        override fun onFalseClick(dialog: Dialog) {
                            dialog.dismiss()
                            sticker_view.removeAllStickers()
                        }
                    })
                    .show()
        }
    }

    private fun sureApplySticker() {
        // The sticker view is locked only while its bitmap is taken and merged. It is then
        // unlocked, and the stickers are cleared only after their pixels are in the filter view's
        // bitmap.
        sticker_view.isLocked = true
        magic_image_view.setImageBitmap(combineBitmap(magic_image_view.bitmap, sticker_view.createBitmap()))
        magic_image_view.refreshDisplay()
        // Keeps the crop view on the merged image.
        crop_image_view.setImageBitmap(magic_image_view.bitmap)
        sticker_view.isLocked = false
        sticker_view.removeAllStickers()
    }

    //贴纸按返回键的处理
    private fun stickerBack(): Boolean {
        // Checks panel visibility, since the sticker tab keeps no selected state.
        if (ll_pic_editor_stickers.visibility == View.VISIBLE) {
            hideStickers()
            return true
        }
        return false
    }

    private fun initGraffiti() {
        // Colours and icons are indexed in parallel by adapter position. Position 0 is not a
        // preset colour; it opens the custom picker.
        val graffitiColor = getGraffitiColor()
        val onColorListener = object : ColorPickerDialog.OnColorListener {
            override fun onEnsure(color: Int) {
                graffiti_view.color = color
            }
        }
        val adapter = GraffitiColorAdapter(getGraffitiColorIcon())
        adapter.setOnItemClickListener { _, _, position ->
            adapter.updateCheck(position)
            if (position != 0) {
                graffiti_view.color = graffitiColor[position]
            } else {
                // The tag matches the one used below to find the picker again.
                ColorPickerDialog("画笔颜色")
                        .setColor(graffiti_view.color)
                        .setOnColorListener(onColorListener)
                        .show(supportFragmentManager, "graffitiColor")
            }
        }
        // A picker brought back with the recreated activity (after a rotation) has lost its
        // listener, so it gets this one again.
        (supportFragmentManager.findFragmentByTag("graffitiColor") as ColorPickerDialog?)?.setOnColorListener(onColorListener)
        recycler_graffiti_color.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_graffiti_color.adapter = adapter
        (recycler_graffiti_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Pen and eraser share one seek bar. Choosing a tool bolds its label, sets eraser mode and
        // loads that tool's width into the bar.
        atv_graffiti_size.setOnClickListener {
            atv_rubber_size.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            atv_graffiti_size.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            graffiti_view.setEraser(false)
            tv_graffiti.text = graffiti_view.getGraffitiWidth().toString()
            // Progress stores width minus 5, so a pen width of 12 shows progress 7.
            sb_graffiti.progress = (graffiti_view.getGraffitiWidth() - 5).toInt()
        }
        atv_rubber_size.setOnClickListener {
            atv_rubber_size.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            atv_graffiti_size.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            graffiti_view.setEraser(true)
            tv_graffiti.text = graffiti_view.eraserWidth.toString()
            sb_graffiti.progress = (graffiti_view.eraserWidth - 5).toInt()
        }
        val onClickListener = View.OnClickListener { hideGraffiti() }
        ib_graffiti_cancel.setOnClickListener(onClickListener)
        // Both buttons only hide the panel. Strokes stay on the overlay until applyGraffiti or
        // save decides about them.
        ib_graffiti_sure.setOnClickListener(onClickListener)
        sb_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows the drag live as progress plus 5, but no width changes until
                // the drag ends.
                tv_graffiti.text = "${progress + 5}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser) {
                    // The width goes to whichever tool is active, so progress 0 gives width 5.
                    graffiti_view.eraserWidth = (5 + sb_graffiti.progress).toFloat()
                } else {
                    graffiti_view.graffitiWidth = (5 + sb_graffiti.progress).toFloat()
                }
            }
        })
        atv_graffiti.setOnClickListener {
            slideIn(ll_pic_editor_graffiti, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            // The overlay is shown when the panel opens. Hiding the panel leaves it shown, so
            // strokes stay visible over the image.
            graffiti_view.visibility = View.VISIBLE
        }
    }

    private fun hideGraffiti() {
        slideOut(ll_pic_editor_graffiti, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    private fun applyGraffiti() {
        // With nothing painted, the overlay is just hidden and no dialog appears.
        if (!graffiti_view.isPaint) {
            graffiti_view.visibility = View.GONE
            return
        }
        PicEditorDialog(this)
                .setTitle("是否应用涂鸦?")
                .setOnClickBtnListener(object : PicEditorDialog.OnClickBtnListener {
                    override fun onTrueClick(dialog: Dialog) {
                        dialog.dismiss()
                        sureApplyGraffiti()
                    }

                    override fun onFalseClick(dialog: Dialog) {
                        dialog.dismiss()
                        // Declining clears all strokes before hiding the overlay.
                        graffiti_view.reset()
                        graffiti_view.visibility = View.GONE
                    }
                })
                .show()
    }

    private fun sureApplyGraffiti() {
        // Paints the overlay's stroke bitmap onto the current image, then redraws and syncs the
        // crop view.
        magic_image_view.setImageBitmap(combineBitmap(magic_image_view.bitmap, graffiti_view.paintBit))
        magic_image_view.refreshDisplay()
        crop_image_view.setImageBitmap(magic_image_view.bitmap)
        // Reset runs after the merge so the strokes are already in the image.
        graffiti_view.reset()
        graffiti_view.visibility = View.GONE
    }

    //涂鸦按返回键的处理
    private fun graffitiBack(capture: Boolean): Boolean {
        // && binds tighter than ||, so this means the panel is open, or capture is set and
        // something is painted. From back (capture false) the panel is hidden and strokes are
        // kept. From save, painted strokes are merged and the method returns before hideGraffiti.
        if (ll_pic_editor_graffiti.visibility == View.VISIBLE || capture && graffiti_view.isPaint) {
            if (capture) {
                if (graffiti_view.isPaint) {
                    sureApplyGraffiti()
                    return true
                }
            }
            hideGraffiti()
            return true
        }
        return false
    }

    private fun save() {
        // Pending edits are merged in a fixed order: the filter is committed without a dialog, an
        // open crop is confirmed, stickers are merged, and then graffiti. Each step reads the
        // bitmap the previous step left.
        filterBack(false)
        if (atv_crop.isSelected) {//裁剪
            ib_crop_sure.performClick()
        }
        if (!sticker_view.isNoneSticker) {
            sureApplySticker()
        }
        // With capture true, graffiti that was drawn is merged into the image whether or not the
        // graffiti panel is still open.
        graffitiBack(true)
        showLoading("")
        // Encoding and writing run on a new thread; hiding the loader, the toast and finish go
        // back through runOnUiThread.
        Thread(Runnable {
            saveBitmapJPG(this, magic_image_view.bitmap)
            runOnUiThread {
                hideLoading()
                toast("图片已保存！")
                finish()
            }
        }).start()
    }

    override fun doOnBackPressed() {
        // Short-circuit evaluation tries filter first, then crop, stickers and graffiti. The first
        // handler that returns true consumes the press, and the base class runs only when none
        // does.
        if (!filterBack(true)
                && !cropBack()
                && !stickerBack()
                && !graffitiBack(false)) {
            super.doOnBackPressed()
        }
    }
}
