package com.brinenix.master.model.addons_popup;

import com.brinenix.master.model.response.Option;

import java.util.List;

/**
 * One addon group's choice from the customize popup. optionsAddon holds the single-select
 * choice (its first entry counts); options holds the options picked in a multi-select group.
 */
public class AddonPopupModel {

    private String id;
    private String name;
    private String typeAddon;
    private List<AddonPopupOptionsModel> optionsAddon;
    private List<Option> options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeAddon() {
        return typeAddon;
    }

    public void setTypeAddon(String typeAddon) {
        this.typeAddon = typeAddon;
    }

    public List<AddonPopupOptionsModel> getOptionsAddon() {
        return optionsAddon;
    }

    public void setOptionsAddon(List<AddonPopupOptionsModel> optionsAddon) {
        this.optionsAddon = optionsAddon;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
