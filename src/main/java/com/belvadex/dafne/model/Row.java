/*
 * Holds one row's layout data: category, id, label, a ratio and its RowItem children, plus a list
 * of the children's models kept beside them. Setting children rebuilds that model list from the
 * items at that moment, so models given to items later are not seen until setChildren runs again.
 * Category checks ignore case.
 */
package com.belvadex.dafne.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Row implements Serializable{

    public static final String SPLIT = "split";
    public static final String SLIDER = "slider";
    public static final String SLIDER_WITH_CONTROLS = "sliderWithControls";

    @Nullable
    private String _id = "";
    @Nullable
    private String label = "";
    @Nullable
    private String category = SPLIT;
    private float ratio;
    @Nullable
    private RowItem[] children;

    /* Modelos de los hijos, no se serializan: */
    private transient List<Object> childrenModels = new ArrayList<Object>(10);

    @Nullable
    public String getId() {
        return _id;
    }

    public void setId(@Nullable String _id) {
        this._id = _id;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    public void setCategory(@Nullable String category) {
        this.category = category;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Never returns null: a null array is replaced by an empty one and stored, so getChildCount
     * and fillModels see zero children.
     */
    public RowItem[] getChildren() {
        if(children == null){
            children = new RowItem[0];
        }
        return children;
    }

    public void setChildren(@Nullable RowItem[] children) {
        this.children = children;
        fillModels();
    }

    public int getChildCount(){
        return getChildren().length;
    }

    /**
     * Returns the live list, which fillModels clears and refills on each setChildren.
     */
    public List<Object> getChildrenModels() {
        return childrenModels;
    }

    /**
     * A null category makes this and the other two category checks false.
     */
    public boolean isSplit() {
        return SPLIT.equalsIgnoreCase(category);
    }

    public boolean isSlider(){
        return SLIDER.equalsIgnoreCase(category);
    }

    public boolean isSliderWithControls(){
        return SLIDER_WITH_CONTROLS.equalsIgnoreCase(category);
    }

    private void fillModels(){
        childrenModels.clear();
        for(RowItem rowItem: getChildren()){
            // Keeps the children's order; an item without a model adds null.
            childrenModels.add(rowItem.getModel());
        }
    }
}
