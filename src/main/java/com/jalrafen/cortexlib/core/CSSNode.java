/*
 * Computes a flexbox-style layout over a tree of nodes in one recursive pass. calculateLayout on
 * the root clears old results and cached measures, and layoutNode then sizes each node.
 * layoutChildren lays relative children into lines, shares leftover main-axis space among flexible
 * ones, justifies and aligns them, and then places absolute children against the finished size.
 * Leaves with a measure function size themselves from it, and the last measure is cached so a
 * second call at the same width within one pass skips it. Style setters only store values, and
 * nothing changes until calculateLayout runs again.
 */
package com.jalrafen.cortexlib.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the flex layout tree (Layout mirrors the component tree in it): its style (direction,
 * justify, align, wrap, flex, margin/padding/border by edge LEFT, TOP, RIGHT, BOTTOM, position,
 * size), an optional measure function for leaves with content, and where calculateLayout put it.
 * Defaults as in CSS flexbox for layouts: column, flex-start, stretch, relative, no wrap.
 */
public class CSSNode {

    /** Measures a leaf's content for a width (UNDEFINED: as wide as it needs). */
    public interface MeasureFunction {
        /**
         * Writes content size into measureOutput; layoutNode adds the node's padding and border to
         * it.
         */
        void measure(CSSNode node, float width, MeasureOutput measureOutput);
    }

    private static final float U = CSSConstants.UNDEFINED;

    /**
     * The list order is the layout order along the main axis.
     */
    private final List<CSSNode> children = new ArrayList<>();
    private CSSNode parent;
    private MeasureFunction measureFunction;
    /** The last measure: the width asked for and the size it gave. */
    private final CachedCSSLayout lastMeasure = new CachedCSSLayout();
    /** Whether lastMeasure holds a measure of the current content in this layout pass. */
    private boolean lastMeasureValid;

    private CSSFlexDirection flexDirection = CSSFlexDirection.COLUMN;
    private CSSJustify justifyContent = CSSJustify.FLEX_START;
    private CSSAlign alignItems = CSSAlign.STRETCH;
    private CSSAlign alignSelf = CSSAlign.AUTO;
    private CSSPositionType positionType = CSSPositionType.RELATIVE;
    private CSSWrap wrap = CSSWrap.NOWRAP;
    private float flex;
    /**
     * These arrays are indexed by CSSLayout.LEFT through BOTTOM and default to 0; the position,
     * dimension and axis code relies on LEFT and WIDTH both being 0 and TOP and HEIGHT both being
     * 1.
     */
    private final float[] margin = new float[4];
    private final float[] padding = new float[4];
    private final float[] border = new float[4];
    /** left, top, right, bottom offsets */
    private final float[] positionOffsets = {U, U, U, U};
    private float styleWidth = U;
    private float styleHeight = U;

    public final CSSLayout layout = new CSSLayout();

    /**
     * Inserting at i shifts later children up; an index past the count throws from ArrayList.
     */
    public void addChildAt(CSSNode child, int i) {
        children.add(i, child);
        child.parent = this;
    }

    public CSSNode getChildAt(int i) {
        return children.get(i);
    }

    public int getChildCount() {
        return children.size();
    }

    public CSSNode getParent() {
        return parent;
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
        // A new function may measure differently, so the cached result can no longer be reused.
        this.lastMeasureValid = false;
    }

    public void setFlexDirection(CSSFlexDirection flexDirection) {
        this.flexDirection = flexDirection;
    }

    public void setJustifyContent(CSSJustify justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setAlignItems(CSSAlign alignItems) {
        this.alignItems = alignItems;
    }

    public void setAlignSelf(CSSAlign alignSelf) {
        this.alignSelf = alignSelf;
    }

    public void setPositionType(CSSPositionType positionType) {
        this.positionType = positionType;
    }

    public void setWrap(CSSWrap wrap) {
        this.wrap = wrap;
    }

    public void setFlex(float flex) {
        this.flex = flex;
    }

    /**
     * The edge index is 0 to 3 as in CSSLayout; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setMargin(int edge, float value) {
        margin[edge] = value;
    }

    public void setPadding(int edge, float value) {
        padding[edge] = value;
    }

    public void setBorder(int edge, float value) {
        border[edge] = value;
    }

    public void setPositionLeft(float value) {
        positionOffsets[CSSLayout.LEFT] = value;
    }

    public void setPositionTop(float value) {
        positionOffsets[CSSLayout.TOP] = value;
    }

    public void setPositionRight(float value) {
        positionOffsets[CSSLayout.RIGHT] = value;
    }

    public void setPositionBottom(float value) {
        positionOffsets[CSSLayout.BOTTOM] = value;
    }

    public void setStyleWidth(float styleWidth) {
        this.styleWidth = styleWidth;
    }

    public void setStyleHeight(float styleHeight) {
        this.styleHeight = styleHeight;
    }

    public float getLayoutX() {
        return layout.position[CSSLayout.LEFT];
    }

    public float getLayoutY() {
        return layout.position[CSSLayout.TOP];
    }

    public float getLayoutWidth() {
        return layout.dimensions[CSSLayout.WIDTH];
    }

    public float getLayoutHeight() {
        return layout.dimensions[CSSLayout.HEIGHT];
    }

    /** Lays out this node and its subtree; this node sits at its own left/top offsets. */
    public void calculateLayout() {
        // The reset comes first so no stale position or size survives from an earlier pass.
        layout.resetResult();
        invalidateMeasures();
        // All bounds are UNDEFINED, so the root sizes from its style or else from its content.
        layoutNode(U, U, U);
        // layoutNode never sets a node's own position, so the root's position comes from its
        // offsets: left 10 gives x 10, and with only right 10 it gives x -10.
        layout.position[CSSLayout.LEFT] = relativeOffset(0);
        layout.position[CSSLayout.TOP] = relativeOffset(1);
    }

    /**
     * The walk is recursive, so every measure cache in the subtree is cleared before the pass.
     */
    private void invalidateMeasures() {
        lastMeasureValid = false;
        for (CSSNode child : children) child.invalidateMeasures();
    }

    // axis 0 = horizontal (LEFT/RIGHT, WIDTH), 1 = vertical (TOP/BOTTOM, HEIGHT)
    private float leadingSpace(int axis) {
        // Only the leading edge counts here, because content starts after it.
        return padding[axis] + border[axis];
    }

    private float innerSpace(int axis) {
        // Both edges on one axis are summed: padding 4 and border 1 on each side give 10.
        return padding[axis] + border[axis] + padding[axis + 2] + border[axis + 2];
    }

    private float margins(int axis) {
        return margin[axis] + margin[axis + 2];
    }

    private float styleSize(int axis) {
        return axis == 0 ? styleWidth : styleHeight;
    }

    /**
     * The leading offset wins; otherwise the trailing offset applies negated, so right 5 moves the
     * node 5 to the left.
     */
    private float relativeOffset(int axis) {
        if (!CSSConstants.isUndefined(positionOffsets[axis])) return positionOffsets[axis];
        if (!CSSConstants.isUndefined(positionOffsets[axis + 2])) return -positionOffsets[axis + 2];
        return 0;
    }

    private static float or(float value, float otherwise) {
        return CSSConstants.isUndefined(value) ? otherwise : value;
    }

    /**
     * Sizes this node (an exact size given wins over the style's; maxWidth bounds what a measured
     * leaf may take) and places its children inside it.
     */
    private void layoutNode(float maxWidth, float exactWidth, float exactHeight) {
        // A size handed down by the parent overrides the style's size.
        float[] size = {or(exactWidth, styleWidth), or(exactHeight, styleHeight)};
        // The measure function is used only while the node has no children.
        if (measureFunction != null && children.isEmpty()) {
            if (CSSConstants.isUndefined(size[0]) || CSSConstants.isUndefined(size[1])) {
                // The width offered to the measure is the content width: the fixed width minus
                // padding and border, or else the bound minus them.
                float width = CSSConstants.isUndefined(size[0]) ? maxWidth - innerSpace(0) : size[0] - innerSpace(0);
                // The cached size is reused only if it is from this pass and was asked for the
                // same width.
                if (!lastMeasureValid || !FloatUtil.floatsEqual(lastMeasure.requestedWidth, width)) {
                    MeasureOutput out = new MeasureOutput();
                    measureFunction.measure(this, width, out);
                    lastMeasure.requestedWidth = width;
                    lastMeasureValid = true;
                    lastMeasure.dimensions[CSSLayout.WIDTH] = out.width;
                    lastMeasure.dimensions[CSSLayout.HEIGHT] = out.height;
                }
                // Only an axis still undefined takes the measure: 80 by 20 with padding 5 on every
                // side gives 90 by 30.
                size[0] = or(size[0], lastMeasure.dimensions[CSSLayout.WIDTH] + innerSpace(0));
                size[1] = or(size[1], lastMeasure.dimensions[CSSLayout.HEIGHT] + innerSpace(1));
            }
        } else {
            layoutChildren(size, maxWidth);
        }
        // A size that stays undefined after layout is recorded as 0.
        layout.dimensions[CSSLayout.WIDTH] = or(size[0], 0);
        layout.dimensions[CSSLayout.HEIGHT] = or(size[1], 0);
    }

    private void layoutChildren(float[] size, float maxWidth) {
        // ROW lays children out horizontally; any other direction, COLUMN by default, lays them
        // out vertically.
        int main = flexDirection == CSSFlexDirection.ROW ? 0 : 1;
        int cross = 1 - main;
        float innerMain = size[main] - innerSpace(main);
        float innerCross = size[cross] - innerSpace(cross);
        float childMaxWidth = CSSConstants.isUndefined(size[0]) ? maxWidth - innerSpace(0) : size[0] - innerSpace(0);

        // the relative children in lines (one unless wrapping), each child at its natural size first
        List<List<CSSNode>> lines = new ArrayList<>();
        List<CSSNode> line = new ArrayList<>();
        float lineMain = 0;
        for (CSSNode child : children) {
            // Absolute children take no space in lines; they are placed after the container's size
            // is known.
            if (child.positionType == CSSPositionType.ABSOLUTE) continue;
            // This reset stops an earlier pass's position from carrying over into this one.
            child.layout.resetResult();
            float[] exact = {U, U};
            // A stretched child gets its exact cross size now, so its own content lays out at that
            // size.
            exact[cross] = child.stretchSize(this, cross, innerCross);
            // This first layout is at natural size, and the child's horizontal margins come off
            // its width bound.
            child.layoutNode(childMaxWidth - child.margins(0), exact[0], exact[1]);
            float childMain = child.layout.dimensions[main] + child.margins(main);
            // A break needs a known main size and a non-empty line, so an oversized child still
            // gets its own line: with 100 of room, children of 60 and 50 go on two lines.
            if (wrap == CSSWrap.WRAP && !line.isEmpty() && !CSSConstants.isUndefined(innerMain) && lineMain + childMain > innerMain) {
                lines.add(line);
                line = new ArrayList<>();
                lineMain = 0;
            }
            line.add(child);
            lineMain += childMain;
        }
        if (!line.isEmpty()) lines.add(line);

        float crossPos = leadingSpace(cross);
        float contentMain = 0;
        for (List<CSSNode> l : lines) {
            // flexible children share what the line leaves
            float fixed = 0;
            float flexTotal = 0;
            for (CSSNode child : l) {
                fixed += child.margins(main);
                // Flex counts only when the main size is known; otherwise flexible children keep
                // their natural size and count as fixed.
                if (child.flex > 0 && !CSSConstants.isUndefined(innerMain)) flexTotal += child.flex;
                else fixed += child.layout.dimensions[main];
            }
            // This can go negative when the line overflows; justification below acts only on a
            // positive value.
            float remaining = CSSConstants.isUndefined(innerMain) ? 0 : innerMain - fixed;
            if (flexTotal > 0) {
                for (CSSNode child : l) {
                    if (child.flex <= 0) continue;
                    float[] exact = {U, U};
                    // Shares are proportional: 90 left over with flex 1 and 2 gives 30 and 60, and
                    // a negative share is clamped to 0.
                    exact[main] = Math.max(0, remaining * child.flex / flexTotal);
                    exact[cross] = child.stretchSize(this, cross, innerCross);
                    // On a row the share itself bounds the width; on a column the usual width
                    // bound applies.
                    child.layoutNode(main == 0 ? exact[0] : childMaxWidth - child.margins(0), exact[0], exact[1]);
                }
                // Flexible children take all the leftover space, so nothing remains to justify.
                remaining = 0;
            }
            float lead = 0;
            float between = 0;
            if (remaining > 0) {
                if (justifyContent == CSSJustify.CENTER) lead = remaining / 2;
                else if (justifyContent == CSSJustify.FLEX_END) lead = remaining;
                else if (justifyContent == CSSJustify.SPACE_BETWEEN && l.size() > 1) between = remaining / (l.size() - 1);
                else if (justifyContent == CSSJustify.SPACE_AROUND) {
                    // With 60 left over and 3 children, between is 20 and lead is 10, so there are
                    // 10-unit gaps at both ends.
                    between = remaining / l.size();
                    lead = between / 2;
                }
            }
            float mainPos = leadingSpace(main) + lead;
            float lineCross = 0;
            for (CSSNode child : l) {
                lineCross = Math.max(lineCross, child.layout.dimensions[cross] + child.margins(cross));
            }
            // A single line fills the whole inner cross size, so alignment is against the
            // container rather than the tallest child.
            if (lines.size() == 1 && !CSSConstants.isUndefined(innerCross)) lineCross = innerCross;
            for (CSSNode child : l) {
                // mainPos advances by size and margins only, so a relative offset moves the child
                // without moving its siblings.
                child.layout.position[main] = mainPos + child.margin[main] + child.relativeOffset(main);
                mainPos += child.layout.dimensions[main] + child.margins(main) + between;
                float free = lineCross - child.layout.dimensions[cross] - child.margins(cross);
                CSSAlign align = child.alignSelf == CSSAlign.AUTO ? alignItems : child.alignSelf;
                // Any alignment other than CENTER or FLEX_END, stretch included, places the child
                // at the line's start.
                float offset = align == CSSAlign.CENTER ? free / 2 : align == CSSAlign.FLEX_END ? free : 0;
                child.layout.position[cross] = crossPos + offset + child.margin[cross] + child.relativeOffset(cross);
            }
            // The gap added after the last child is taken back off, so content size ends at the
            // last child's margin.
            contentMain = Math.max(contentMain, mainPos - between - leadingSpace(main));
            crossPos += lineCross;
        }
        // Content-derived sizes fill only axes the style or parent left undefined.
        size[main] = or(size[main], contentMain + innerSpace(main));
        size[cross] = or(size[cross], crossPos - leadingSpace(cross) + innerSpace(cross));

        // absolute children: by their offsets inside the padding box, sized by style or content
        for (CSSNode child : children) {
            if (child.positionType != CSSPositionType.ABSOLUTE) continue;
            child.layout.resetResult();
            float[] exact = {U, U};
            for (int axis = 0; axis < 2; axis++) {
                float lead = child.positionOffsets[axis];
                float trail = child.positionOffsets[axis + 2];
                // With both offsets set and no style size, the child spans between them: a width
                // of 200, no borders, left 10 and right 20 give 170.
                if (CSSConstants.isUndefined(child.styleSize(axis)) && !CSSConstants.isUndefined(lead) && !CSSConstants.isUndefined(trail)) {
                    exact[axis] = size[axis] - border[axis] - border[axis + 2] - lead - trail - child.margins(axis);
                }
            }
            // The child's width bound is the parent's width inside its borders.
            child.layoutNode(size[0] - border[0] - border[2], exact[0], exact[1]);
            for (int axis = 0; axis < 2; axis++) {
                float lead = child.positionOffsets[axis];
                float trail = child.positionOffsets[axis + 2];
                // The leading offset is measured from inside the leading border; failing that, the
                // trailing offset is measured from the trailing edge; failing both, the child sits
                // where the content starts.
                child.layout.position[axis] = !CSSConstants.isUndefined(lead) ? border[axis] + lead + child.margin[axis]
                        : !CSSConstants.isUndefined(trail) ? size[axis] - border[axis + 2] - trail - child.margin[axis + 2] - child.layout.dimensions[axis]
                        : leadingSpace(axis) + child.margin[axis];
            }
        }
    }

    /** The cross size a stretched child takes from its parent's inner cross size; else UNDEFINED. */
    private float stretchSize(CSSNode parent, int cross, float innerCross) {
        // AUTO defers to the parent's alignItems.
        CSSAlign align = alignSelf == CSSAlign.AUTO ? parent.alignItems : alignSelf;
        if (align == CSSAlign.STRETCH && CSSConstants.isUndefined(styleSize(cross)) && !CSSConstants.isUndefined(innerCross)) {
            // For example, an inner cross size of 100 with margins of 5 and 5 gives 90, and the
            // result never goes below 0.
            return Math.max(0, innerCross - margins(cross));
        }
        return U;
    }

    @Override
    public String toString() {
        // Children print recursively, so the text nests as deep as the tree.
        StringBuilder b = new StringBuilder(layout.toString());
        if (!children.isEmpty()) {
            b.append(", children: [");
            for (CSSNode child : children) b.append(child).append(' ');
            b.append(']');
        }
        return b.toString();
    }
}
