package com.brinenix.master.model.addons_options_process;

import java.util.List;

/**
 * An addon group as stored in a cart line's addon JSON. Gson writes a list of these; the cart
 * and the sale confirmation read it back.
 */
public class AddonsModel {

    private String id;
    private String name;
    private String type;
    private List<AddOptionsModel> options;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AddOptionsModel> getOptions() {
        return options;
    }

    public void setOptions(List<AddOptionsModel> options) {
        this.options = options;
    }
}
