/*
 * Turns a JSON object into a Row, copying category (split when absent), id, ratio and children,
 * and spreading a ratio over split rows' children; any input that is not a JSON object yields
 * null. Children go back through the Gson context as a RowItem array, so how they are built
 * depends on what that context has registered for RowItem.
 */
package com.belvadex.dafne.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belvadex.dafne.model.Row;
import com.belvadex.dafne.model.RowItem;

import java.lang.reflect.Type;

public class RowDeserializer implements JsonDeserializer<Row> {

    @Override
    public Row deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Row resultado = null;

        if(json.isJsonObject()){
            JsonObject jo = (JsonObject) json;
            resultado = new Row();
            resultado.setCategory(jo.has("category") && !jo.get("category").isJsonNull() ? jo.get("category").getAsString() : Row.SPLIT);
            if(jo.has("_id") && !jo.get("_id").isJsonNull()) resultado.setId(jo.get("_id").getAsString());
            // Ratio is read before children because the split step below multiplies it; when
            // absent it stays 0f, so each child of a split row gets 0.
            if(jo.has("ratio") && !jo.get("ratio").isJsonNull()) resultado.setRatio(jo.get("ratio").getAsFloat());
            if(jo.has("children") && !jo.get("children").isJsonNull()){
                resultado.setChildren(context.<RowItem[]>deserialize(jo.get("children"), RowItem[].class));

                // En filas "split": sin hijos el ratio queda casi en cero; con hijos,
                // cada hijo recibe el ratio de la fila multiplicado por la cantidad de hijos
                if(resultado.isSplit()){
                    if(resultado.getChildren().length == 0) {
                        // A split row with an empty children array gets a near-zero ratio instead
                        // of its JSON value.
                        resultado.setRatio(1E-14f);
                    }else{
                        for(RowItem ri:resultado.getChildren()){
                            // Example: row ratio 0.5 with 3 children gives each child 0.5 * 3 =
                            // 1.5, while the row keeps 0.5.
                            ri.setRatio(resultado.getRatio() * resultado.getChildCount());
                        }
                    }
                }
            }
        }

        return resultado;
    }
}
