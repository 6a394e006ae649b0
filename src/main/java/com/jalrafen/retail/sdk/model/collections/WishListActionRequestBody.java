package com.jalrafen.retail.sdk.model.collections;

import java.util.List;

public class WishListActionRequestBody {

  /**
   * Holds one wishlist item. Every field is a String, including price, and only styleId has a
   * getter.
   */
  public static final class Style {

    private String articleType;

    private String price;

    private String sellerPartnerId;

    private String source;

    private String styleId;

    /**
     * The static setters write into the Style they are given, so a null style throws
     * NullPointerException.
     */
    public static void setArticleType(final Style style, final String articleType) {
      style.articleType = articleType;
    }

    public static void setPrice(final Style style, final String price) {
      style.price = price;
    }

    public static void setSellerPartnerId(final Style style, final String sellerPartnerId) {
      style.sellerPartnerId = sellerPartnerId;
    }

    public static void setSource(final Style style, final String source) {
      style.source = source;
    }

    public static void setStyleId(final Style style, final String styleId) {
      style.styleId = styleId;
    }

    public final String getStyleId() {
      return styleId;
    }

    public static final class Builder {

      /**
       * One Style is created per Builder, and build() returns that same instance. Setters called
       * after build() therefore still change the returned object.
       */
      private final Style style = new Style();

      public final Style build() {
        return style;
      }

      public final void setArticleType(final String articleType) {
        Style.setArticleType(this.style, articleType);
      }

      public final void setPrice(final String price) {
        Style.setPrice(this.style, price);
      }

      public final void setSellerPartnerId(final String sellerPartnerId) {
        Style.setSellerPartnerId(this.style, sellerPartnerId);
      }

      public final void setSource(final String source) {
        Style.setSource(this.style, source);
      }

      public final void setStyleId(final String styleId) {
        Style.setStyleId(this.style, styleId);
      }
    }
  }

  /**
   * The list reference is stored as passed, not copied.
   */
  public final List<Style> styles;

  public WishListActionRequestBody(final List<Style> styles) {
    super();
    this.styles = styles;
  }
}
