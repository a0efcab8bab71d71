package com.brinenix.master.model.payment_param;

import java.util.List;

/**
 * Reads a stored addon group (the JSON Gson wrote from AddonsModel) when the sale is built.
 */
public class AddonJsonModel {

    private String id;
    private String name;
    private String type;
    private List<OptionsModel> options;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<OptionsModel> getOptions() {
        return options;
    }
}
