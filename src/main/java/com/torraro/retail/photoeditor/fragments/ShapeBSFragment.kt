/*
 * Offers a bottom-sheet picker for drawing shapes, opacity, shape size and color, and passes each
 * choice to the Properties listener held in mProperties. onViewCreated builds the shape list once,
 * wires both sliders and the color row, then installs the shape adapter. Picking a shape notifies
 * the listener and then clears the previous highlight. Picking a color also closes the sheet;
 * moving a slider leaves it open.
 */
package com.torraro.retail.photoeditor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.photoeditor.adapters.ColorPickerAdapter
import com.torraro.retail.photoeditor.adapters.ShapeTypeAdapter
import com.torraro.retail.photoeditor.interfaces.Properties
import com.torraro.retail.photoeditor.model.ShapeModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import ja.burhanrashid52.photoeditor.shape.ShapeType

class ShapeBSFragment : BottomSheetDialogFragment() {
    /**
     * Kept so unSelectedShape can refresh a single row when the selection moves.
     */
    private var shapeTypeAdapter: ShapeTypeAdapter? = null
    /**
     * This list belongs to the fragment, not the view, so it survives view recreation. The
     * emptiness check in onViewCreated stops a second fill from duplicating entries.
     */
    private var shapeTypes = ArrayList<ShapeModel>()
    /**
     * Assigned by the host. While it is null, slider and shape events are dropped, and color taps
     * neither notify nor dismiss.
     */
    var mProperties: Properties? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_shape, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mShapeColors = view.findViewById<RecyclerView>(R.id.shapeColors)
        val opacitySeekbar = view.findViewById<Slider>(R.id.shapeAlphaSeekBar)
        val shapeSizeSeekbar = view.findViewById<Slider>(R.id.shapeSizeSeekBar)

        if (shapeTypes.isNullOrEmpty()) {
            initShapeType()
        }

        initRecyclerViewShape()

        // Slider values are floats, and toInt truncates them, so 37.8 reaches the listener as 37.
        opacitySeekbar.addOnChangeListener { slider, value, fromUser ->
            mProperties?.onOpacityChanged(value.toInt())
        }

        shapeSizeSeekbar.addOnChangeListener { slider, value, fromUser ->
            mProperties?.onShapeSizeChanged(value.toInt())
        }

        mShapeColors.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mShapeColors.setHasFixedSize(true)
        mShapeColors.adapter = activity?.let {
            ColorPickerAdapter(it) { colorCode ->
                if (mProperties != null) {
                    mProperties?.onColorChanged(colorCode)
                    dismiss()
                }
            }
        }
    }


    /**
     * Uses requireView, so call this only once the view exists, as onViewCreated does.
     */
    fun initRecyclerViewShape() {

        shapeTypeAdapter = ShapeTypeAdapter(shapeTypes) { shapeType ->
            mProperties?.onShapePicked(shapeType)
            // Runs after the listener is told and only clears the old highlight; it does not flag
            // the picked model.
            unSelectedShape(shapeType)
        }
        val rc: RecyclerView = requireView().findViewById(R.id.rc_shape)
        rc.adapter = shapeTypeAdapter
    }


    private fun initShapeType() {
        shapeTypes.add(
            ShapeModel(
                shapeType = ShapeType.Brush,
                shapeName = resources.getString(R.string.label_brush),
                icon = R.drawable.ic_brush
            )
        )
        shapeTypes.add(
            ShapeModel(
                shapeType = ShapeType.Line,
                shapeName = resources.getString(R.string.label_line),
                icon = R.drawable.ic_shape_line
            )
        )
        shapeTypes.add(
            ShapeModel(
                shapeType = ShapeType.Oval,
                shapeName = resources.getString(R.string.label_oval),
                icon = R.drawable.ic_shape_oval
            )
        )
        shapeTypes.add(
            ShapeModel(
                shapeType = ShapeType.Rectangle,
                shapeName = resources.getString(R.string.label_rectangle),
                icon = R.drawable.ic_square
            )
        )

        shapeTypes.add(
            ShapeModel(
                shapeType = ShapeType.Arrow(),
                shapeName = resources.getString(R.string.label_arrow),
                icon = R.drawable.ic_arrow
            )
        )
        // Brush is the first entry, so it starts out highlighted.
        shapeTypes.first().isSelected = true
    }

    /**
     * Clears the first model other than selectedType that is still flagged, redraws only that row,
     * then stops. For example, with Brush selected and Oval picked, Oval is skipped, Brush at
     * index 0 is unflagged, row 0 is redrawn and the loop ends.
     */
    fun unSelectedShape(selectedType: ShapeType) {
        for (model in shapeTypes) {
            if (model.shapeType == selectedType) {
                continue
            } else {
                if (model.isSelected) {
                    model.isSelected = false
                    shapeTypeAdapter?.notifyItemChanged(shapeTypes.indexOf(model))
                    break
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
