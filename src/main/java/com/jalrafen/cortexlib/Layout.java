/*
 * Computes positions and sizes for a Component tree with a CSS flexbox engine. computeLayout
 * builds a CSSNode tree that mirrors the component tree, copying each Style onto its node and
 * attaching measure functions for content-sized types. It runs the engine once on the root, then
 * walks both trees together to write each node's result into component.computedLayout. The merge
 * step pairs nodes with components by child index, so it depends on the node tree being built in
 * the same order as component.children.
 */
package com.jalrafen.cortexlib;

import android.graphics.RectF;
import android.util.Log;

import com.jalrafen.cortexlib.core.CSSAlign;
import com.jalrafen.cortexlib.core.CSSFlexDirection;
import com.jalrafen.cortexlib.core.CSSJustify;
import com.jalrafen.cortexlib.core.CSSNode;
import com.jalrafen.cortexlib.core.CSSPositionType;
import com.jalrafen.cortexlib.core.CSSWrap;
import com.jalrafen.cortexlib.core.wrappers.Style;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.models.ComponentType;
import com.jalrafen.cortexlib.renderers.icon.models.IconMeasureFunction;
import com.jalrafen.cortexlib.renderers.icon.models.IconProps;
import com.jalrafen.cortexlib.renderers.image.models.ImageMeasureFuntion;
import com.jalrafen.cortexlib.renderers.image.models.ImageProps;
import com.jalrafen.cortexlib.renderers.slideshow.models.SlideShowMeasureFunction;
import com.jalrafen.cortexlib.renderers.slideshow.models.SlideShowProps;
import com.jalrafen.cortexlib.renderers.text.models.TextMeasureFunction;
import com.jalrafen.cortexlib.renderers.text.models.TextProps;

public class Layout {

    private static final String TAG = Layout.class.getSimpleName();

    /**
     * Uses the measure box as a wrapping container whenever it is non-empty.
     */
    public void computeLayout(Component component, RectF measureBox) {
        computeLayout(component, measureBox, false);
    }

    public void computeLayout(Component component, RectF measureBox, boolean useRawMeasureBox) {

        // Refresh and init the css tree
        CSSNode rootNode = new CSSNode();
        // The root node starts with the measure box's edges as its positions and its width and
        // height as its style size; a box of (0, 0, 360, 640) gives width 360 and height 640.
        rootNode.setPositionLeft(measureBox.left);
        rootNode.setPositionRight(measureBox.right);
        rootNode.setPositionTop(measureBox.top);
        rootNode.setPositionBottom(measureBox.bottom);

        rootNode.setStyleWidth(measureBox.width());
        rootNode.setStyleHeight(measureBox.height());

        boolean outerWrap = false;

        // RectF.isEmpty is true when left >= right or top >= bottom. A non-empty box, such as the
        // one above, becomes a fixed-size parent with the component as its only child, so the
        // component is laid out inside the box.
        if (!measureBox.isEmpty() && !useRawMeasureBox) {
            // Non-empty measure box: wrap the component in an inner node
            CSSNode innerNode = new CSSNode();
            rootNode.addChildAt(innerNode, 0);
            configureCSSNodeTree(innerNode, component);
            outerWrap = true;
        } else if (useRawMeasureBox) {
            configureCSSNodeTree(rootNode, component);
        } else {
            configureCSSNodeTree(rootNode, component);
        }

        layoutNode(rootNode);

        // Merge back the computed bounds into the source component
        if (outerWrap) {
            // With the wrapper the root's own box is skipped, and the component's bounds come from
            // the inner node at index 0.
            mergeLayoutFromNode(rootNode.getChildAt(0), component);
        } else  {
            mergeLayoutFromNode(rootNode, component);
        }
    }

    /**
     * Copies results depth-first from the node tree into the component tree. Each rect spans from
     * the node's layout x/y to x plus width and y plus height, so x 10, y 20, width 100 and height
     * 50 give (10, 20, 110, 70).
     */
    private void mergeLayoutFromNode(CSSNode cssNode, Component component) {
        if (component == null || cssNode == null) {
            return;
        }


        // Merge Left/Top/Right/Bottom

        RectF computedLayout = new RectF(
                cssNode.getLayoutX(),
                cssNode.getLayoutY(),
                cssNode.getLayoutX() + cssNode.getLayoutWidth(),
                cssNode.getLayoutY() + cssNode.getLayoutHeight()
        );

        // assign the computed layout to the component
        component.computedLayout = computedLayout;

        if (cssNode.getChildCount() > 0) {
            for (int i = 0; i < cssNode.getChildCount(); i++) {
                // Node child i is matched to component child i, which holds because
                // configureCSSNodeTree adds one node per child in list order.
                mergeLayoutFromNode(cssNode.getChildAt(i), component.children.get(i));
            }
        }
    }


    /**
     * Applies the style first, then a measure function when the type sizes itself from content,
     * then one new child node per child component, recursing depth-first.
     */
    private void configureCSSNodeTree(CSSNode layoutNode, Component component) {
        if (layoutNode == null || component == null) {
            return;
        }

        // Configure Style
        configureCSSNodeTree(layoutNode, component.baseProps.style);

        // Set Measure Function for Image
        if (component.componentType == ComponentType.IMAGE) {
            // Each cast assumes the component's baseProps is the props class for its type; the
            // measure function lets the engine ask for this leaf's size from its content.
            layoutNode.setMeasureFunction(new ImageMeasureFuntion((ImageProps) component.baseProps));
        }

        // Set Measure Function for Text
        if (component.componentType == ComponentType.TEXT) {
            layoutNode.setMeasureFunction(new TextMeasureFunction((TextProps) component.baseProps));
        }

        // Set Measure Function for Icons
        if (component.componentType == ComponentType.ICON) {
            layoutNode.setMeasureFunction(new IconMeasureFunction((IconProps) component.baseProps));
        }

        // Set Measure Function for SlideShow
        if (component.componentType == ComponentType.SLIDE_SHOW) {
            layoutNode.setMeasureFunction(new SlideShowMeasureFunction((SlideShowProps) component.baseProps));
        }

        if (component.children != null && component.children.size() > 0) {
            int ctr = 0;
            for (Component childComponent : component.children) {
                CSSNode childLayoutNode = new CSSNode();
                // ctr keeps node indices equal to positions in component.children, which
                // mergeLayoutFromNode relies on.
                layoutNode.addChildAt(childLayoutNode, ctr++);

                // Recursively setup child nodes
                configureCSSNodeTree(childLayoutNode, childComponent);
            }
        }

    }

    /**
     * Copies one Style onto a node, mapping each enum field one-to-one onto the engine's own enum.
     */
    private void configureCSSNodeTree(CSSNode layoutNode, Style style) {
        if (layoutNode == null || style == null) {
            return;
        }

        // A null enum field, or a value with no matching case, leaves the node's existing setting
        // untouched.
        if (style.flexDirection != null) {
            switch (style.flexDirection) {
                case ROW:
                    layoutNode.setFlexDirection(CSSFlexDirection.ROW);
                    break;
                case COLUMN:
                    layoutNode.setFlexDirection(CSSFlexDirection.COLUMN);
                    break;
            }
        }


        // TODO : Set a Default Case for Justify
        if (style.justifyContent != null) {
            switch (style.justifyContent) {

                case FLEX_START:
                    layoutNode.setJustifyContent(CSSJustify.FLEX_START);
                    break;
                case CENTER:
                    layoutNode.setJustifyContent(CSSJustify.CENTER);
                    break;
                case FLEX_END:
                    layoutNode.setJustifyContent(CSSJustify.FLEX_END);
                    break;
                case SPACE_BETWEEN:
                    layoutNode.setJustifyContent(CSSJustify.SPACE_BETWEEN);
                    break;
                case SPACE_AROUND:
                    layoutNode.setJustifyContent(CSSJustify.SPACE_AROUND);
                    break;
            }
        }


        // TODO : Set a Default Case for Alignment
        if (style.alignItems != null) {
            switch (style.alignItems) {
                case AUTO:
                    layoutNode.setAlignItems(CSSAlign.AUTO);
                    break;
                case FLEX_START:
                    layoutNode.setAlignItems(CSSAlign.FLEX_START);
                    break;
                case STRETCH:
                    layoutNode.setAlignItems(CSSAlign.STRETCH);
                    break;
                case FLEX_END:
                    layoutNode.setAlignItems(CSSAlign.FLEX_END);
                    break;
                case CENTER:
                    layoutNode.setAlignItems(CSSAlign.CENTER);
                    break;
            }
        }


        if (style.alignSelf != null) {
            switch (style.alignSelf) {
                case AUTO:
                    layoutNode.setAlignSelf(CSSAlign.AUTO);
                    break;
                case FLEX_START:
                    layoutNode.setAlignSelf(CSSAlign.FLEX_START);
                    break;
                case STRETCH:
                    layoutNode.setAlignSelf(CSSAlign.STRETCH);
                    break;
                case FLEX_END:
                    layoutNode.setAlignSelf(CSSAlign.FLEX_END);
                    break;
                case CENTER:
                    layoutNode.setAlignSelf(CSSAlign.CENTER);
                    break;
            }
        }


        if (style.positionType != null) {
            switch (style.positionType) {
                case ABSOLUTE:
                    layoutNode.setPositionType(CSSPositionType.ABSOLUTE);
                    break;
                case RELATIVE:
                    layoutNode.setPositionType(CSSPositionType.RELATIVE);
                    break;
            }
        }


        if (style.flexWrap != null) {
            switch (style.flexWrap) {
                case NOWRAP:
                    layoutNode.setWrap(CSSWrap.NOWRAP);
                    break;
                case WRAP:
                    layoutNode.setWrap(CSSWrap.WRAP);
                    break;
            }
        }

        // From here on values are copied without null checks, so every style must supply flex,
        // positions and size, plus margin, padding and border arrays with at least four entries.
        layoutNode.setFlex(style.flex);


        // Indices 0 through 3 of each array go to the node's spacing slot with the same index.
        layoutNode.setMargin(0, style.margin[0]);
        layoutNode.setMargin(1, style.margin[1]);
        layoutNode.setMargin(2, style.margin[2]);
        layoutNode.setMargin(3, style.margin[3]);

        layoutNode.setPadding(0, style.padding[0]);
        layoutNode.setPadding(1, style.padding[1]);
        layoutNode.setPadding(2, style.padding[2]);
        layoutNode.setPadding(3, style.padding[3]);

        layoutNode.setBorder(0, style.border[0]);
        layoutNode.setBorder(1, style.border[1]);
        layoutNode.setBorder(2, style.border[2]);
        layoutNode.setBorder(3, style.border[3]);


        layoutNode.setPositionTop(style.positionTop);
        layoutNode.setPositionBottom(style.positionBottom);
        layoutNode.setPositionLeft(style.positionLeft);
        layoutNode.setPositionRight(style.positionRight);

        layoutNode.setStyleWidth(style.width);
        layoutNode.setStyleHeight(style.height);
    }


    /**
     * Runs the engine once on the whole tree from this root, then logs the node tree at debug
     * level.
     */
    private void layoutNode(CSSNode layoutNode) {
        layoutNode.calculateLayout();
        Log.d(TAG, layoutNode.toString());
    }


}
