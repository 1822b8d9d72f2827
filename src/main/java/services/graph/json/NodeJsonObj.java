/*
 * A node record made of an id, label, group and description, plus a list of properties. Each
 * addProperty call appends its own one-entry Gson JsonObject, so a repeated name adds a second
 * entry instead of overwriting the first.
 */
package services.graph.json;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NodeJsonObj {
    String description;
    int id;
    String label;
    List<JsonObject> properties;
    int group;

    public NodeJsonObj(int id, String label, int group, String description) {
        this.id = id;
        this.label = label;
        this.group = group;
        this.description = description;
        this.properties = new ArrayList<>();
    }

    public void addProperty(String name, String value){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(name,value);
        this.properties.add(jsonObject);
    }
}
