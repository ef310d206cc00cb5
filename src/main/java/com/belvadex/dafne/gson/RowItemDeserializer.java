/*
 * Builds a RowItem from a JSON object, keeping the resource as raw JSON text and also converting
 * it into a typed model whose class is picked from the resource's fields. The model name starts as
 * resourceModel, is replaced by subtype, then by provider when present. That name is tried as a
 * class in each configured package in turn, falling back to Block. Non-object input yields null,
 * and without both resource and resourceModel only the id is set.
 */
package com.belvadex.dafne.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belvadex.dafne.model.Block;
import com.belvadex.dafne.model.RowItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RowItemDeserializer implements JsonDeserializer<RowItem> {

    /**
     * Filled from the constructor's list; its order decides which package wins when a model name
     * exists in several.
     */
    private List<String> baseModelPackages = new ArrayList<String>(2);

    public RowItemDeserializer(List<String> baseModelPackages){
        this.baseModelPackages.addAll(baseModelPackages);
    }

    @Override
    public RowItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        RowItem resultado = null;

        if(json.isJsonObject()){
            JsonObject jo = (JsonObject) json;
            resultado = new RowItem();
            if(jo.has("_id") && !jo.get("_id").isJsonNull()) resultado.setId(jo.get("_id").getAsString());
            if(jo.has("resource") && !jo.get("resource").isJsonNull() &&
                    jo.has("resourceModel") && !jo.get("resourceModel").isJsonNull()){
                resultado.setResource(jo.get("resource").toString());
                // Requires resource to be a JSON object; any other kind makes getAsJsonObject
                // throw.
                JsonObject jbo = jo.getAsJsonObject("resource");
                String resourceModel = jo.get("resourceModel").getAsString();
                if (jbo.has("subtype") && !jbo.get("subtype").isJsonNull()){
                    resourceModel = jbo.get("subtype").getAsString();
                    if ("base".equalsIgnoreCase(resourceModel)){
                        // Example: resourceModel "Card" with subtype "base" and no provider
                        // becomes "HomeBlockStandard", which skips the lookup and deserializes as
                        // Block.
                        resourceModel = "HomeBlockStandard";
                    }
                }
                if (jbo.has("provider") && !jbo.get("provider").isJsonNull()){
                    resourceModel = jbo.get("provider").getAsString();
                }
                resultado.setResourceModel(resourceModel);

                // Se busca la clase del modelo en cada paquete base; si no aparece, se usa Block
                Class baseClass = Block.class;
                if(!"HomeBlockStandard".equalsIgnoreCase(resourceModel)) {
                    for(String baseModelPackage: baseModelPackages){
                        try{
                            // The first package where Class.forName succeeds wins; failures are
                            // swallowed, so an unknown name leaves baseClass at Block.
                            baseClass = Class.forName(baseModelPackage + "." + resultado.getResourceModel());
                            break;
                        }catch(Exception e){}
                    }
                }

                resultado.setModel(context.deserialize(jo.get("resource"), baseClass));
            }
        }

        return resultado;
    }
}
