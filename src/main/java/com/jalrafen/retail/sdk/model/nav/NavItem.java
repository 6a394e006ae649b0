/*
 * A navigation tree node holding its props and nested child nodes.
 */
package com.jalrafen.retail.sdk.model.nav;

import java.io.Serializable;
import java.util.List;

public class NavItem  implements Serializable {
    public int type;
    public int parent;
    public NavProps props;
    public List<NavItem> children;
}
