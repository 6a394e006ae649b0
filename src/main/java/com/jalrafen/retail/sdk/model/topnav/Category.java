/*
 * Models a node in a navigation tree: each category has a name, link details, a type code and a
 * nested list of child categories, and equals, hashCode and toString all recurse through that
 * whole subtree.
 */
package com.jalrafen.retail.sdk.model.topnav;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private List<Category> categories;
    private LinkUrlDetails linkUrl;
    private String name;
    private Integer type;

    public LinkUrlDetails getLinkUrl() {
        return linkUrl;
    }

    public String getName() {
        return name;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Integer getType() {
        return type;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(name)
                .addValue(linkUrl)
                .addValue(categories)
                .addValue(type)
                .toString();
    }

    @Override
    public int hashCode() {
        // The children list hashes by folding in each child's hash, so the whole subtree is
        // visited.
        return Objects.hashCode(name, linkUrl, categories, type);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof admits subclasses, so a subclass instance can equal a plain Category.
        if (null != obj && obj instanceof Category) {
            Category category = (Category) obj;
            // The categories lists compare element by element, which calls each child's equals in
            // turn.
            if (Objects.equal(name, category.name) &&
                    Objects.equal(linkUrl, category.linkUrl) &&
                    Objects.equal(categories, category.categories) &&
                    Objects.equal(type, category.type)) {
                result = true;
            }
        }
        return result;
    }

}
