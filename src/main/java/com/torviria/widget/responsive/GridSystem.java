/*
 * Holds one grid layout's parameters and derives column widths from them. A column is the window
 * width minus two side margins and the gutters between columns, shared evenly among columnCount
 * columns. Margins and gutters are stored in dp and converted with GridSystemProvider.dpToPx, so
 * the widths come out in pixels.
 */
package com.torviria.widget.responsive;

public class GridSystem {
    private int itemWidth;
    private int cardItemWidth;
    private int width;
    private int layout = 2;
    private int breakpoint;
    private int columnCount;
    private int gridSpace;
    private int margin;
    private int cardMargin;
    private boolean card;

    public GridSystem(int width, int layout, int breakpoint, int columnCount, int gridSpace, int margin,
                      int cardMargin) {
        this.width = width;
        this.layout = layout;
        this.breakpoint = breakpoint;
        this.columnCount = columnCount;
        this.gridSpace = gridSpace;
        this.margin = margin;
        this.cardMargin = cardMargin;
        // Both widths are computed in the constructor, so a new object is ready to read.
        calculateItemWidth(width);
        calculateCardItemWidth(this.width);
    }

    /**
     * Also overwrites width. Example at density 2 with windowWidth 1080, margin 24, gridSpace 8
     * and columnCount 4: (1080 - 96 - 48) / 4 = 234 px. Integer division drops any remainder, and
     * columnCount must be positive.
     */
    public int calculateItemWidth(int windowWidth) {
        width = windowWidth;
        itemWidth = (windowWidth - GridSystemProvider.dpToPx(margin) * 2 - GridSystemProvider.dpToPx(gridSpace) * (columnCount -1))
                / columnCount;
        ResponsiveLogger.logWithCaller("calculateGridItemWidth " + this.toString());
        return itemWidth;
    }

    /**
     * Same formula with cardMargin instead of margin. With the numbers above and cardMargin 16:
     * (1080 - 64 - 48) / 4 = 242 px.
     */
    public int calculateCardItemWidth(int windowWidth) {
        width = windowWidth;
        cardItemWidth = (windowWidth - GridSystemProvider.dpToPx(cardMargin) * 2 - GridSystemProvider.dpToPx(gridSpace) * (columnCount -1))
                / columnCount;
        ResponsiveLogger.logWithCaller("calculateGridCardItemWidth " + this.toString());
        return cardItemWidth;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("GridLayout{")
                .append("layout=").append(layout)
                .append(", width=").append(breakpoint)
                .append(", sum=").append(columnCount)
                .append(", space=").append(gridSpace)
                .append(", margins=").append(margin)
                .append(", cardMargins=").append(cardMargin)
                .append(", itemWidth=").append(itemWidth)
                .append(", cardItemWidth=").append(cardItemWidth)
                .append(", card=").append(card)
                .append('}')
                .toString();
    }
}
