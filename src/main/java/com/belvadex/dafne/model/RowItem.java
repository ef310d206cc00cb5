/*
 * Carries one child of a row: its id, the model name chosen for it, the resource as raw JSON text,
 * the model object built from that resource, and a ratio. RowDeserializer sets the ratio for
 * children of split rows.
 */
package com.belvadex.dafne.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class RowItem implements Serializable{

    @Nullable
    private String _id = "";
    @Nullable
    private String resourceModel;
    @Nullable
    private String resource;
    @Nullable
    private Object model;
    /**
     * Stays 0f until set.
     */
    private float ratio;

    @Nullable
    public String getId() {
        return _id;
    }

    public void setId(@Nullable String _id) {
        this._id = _id;
    }

    @Nullable
    public String getResourceModel() {
        return resourceModel;
    }

    public void setResourceModel(@Nullable String resourceModel) {
        this.resourceModel = resourceModel;
    }

    @Nullable
    public String getResource() {
        return resource;
    }

    public void setResource(@Nullable String resource) {
        this.resource = resource;
    }

    /**
     * Null when the JSON lacked resource or resourceModel.
     */
    public Object getModel() {
        return model;
    }

    public void setModel(@Nullable Object model) {
        this.model = model;
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
    }

    public float getRatio(){
        return this.ratio;
    }

}
