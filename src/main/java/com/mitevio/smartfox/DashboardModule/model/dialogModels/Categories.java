/*
 * Top level of the category tree returned by fetchCategories: each Categories has a name and a
 * list of SubcatItem, which in turn hold UnitItem lists.
 */
package com.mitevio.smartfox.DashboardModule.model.dialogModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Categories {
    @SerializedName("subcat")
    private List<SubcatItem> subcat;

    @SerializedName("catname")
    private String catname;

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getCatname() {
        return catname;
    }

    public void setSubcat(List<SubcatItem> subcat) {
        this.subcat = subcat;
    }

    public List<SubcatItem> getSubcat() {
        return subcat;
    }

    @Override
    public String toString() {
        // The subcat list is printed through its own toString, so each SubcatItem and its units
        // appear nested inside the quotes.
        return
                "Categories{" +
                        "catname = '" + catname + '\'' +
                        ",subcat = '" + subcat + '\'' +
                        "}";
    }
}
