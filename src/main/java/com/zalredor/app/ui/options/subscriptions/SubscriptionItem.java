/*
 * Value object for one subscription option. It can only be created through
 * SubscriptionItemBuilder, whose build method sets price and order directly after calling the
 * private constructor. The builder also maps a text type name to the int code returned by getType.
 */
package com.zalredor.app.ui.options.subscriptions;

public class SubscriptionItem
{
    private int id;
    private String title, productId, description, detail, extra;
    private int type;
    private String price;
    private int order;

    private SubscriptionItem(int id,
                             String title,
                             String productId,
                             int type,
                             String description,
                             String detail,
                             String extra)
    {
        this.id = id;
        this.title = title;
        this.productId = productId;
        this.type = type;
        this.description = description;
        this.detail = detail;
        this.extra = extra;
    }

    /**
     * Numeric code assigned by setType: 0 googlePlay, 1 paypal, 2 web, 3 review, 4 motivation, 5
     * motivationKeyword.
     */
    public int getType()
    {
        return type;
    }

    public String getTitle()
    {
        return title;
    }

    public String getProductId()
    {
        return productId;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Zero unless setOrder was called on the builder.
     */
    public int getOrder()
    {
        return order;
    }

    /**
     * Each setter returns the builder for chaining. Any field left unset keeps its Java default, 0
     * or null.
     */
    public static class SubscriptionItemBuilder
    {
        private int id;

        private String title, productId, description, detail, extra;
        private int type;
        private String price;
        private int order;

        public SubscriptionItemBuilder setId(int id)
        {
            this.id = id;
            return this;
        }

        public SubscriptionItemBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public SubscriptionItemBuilder setProductId(String productId)
        {
            this.productId = productId;
            return this;
        }

        public SubscriptionItemBuilder setDescription(String description)
        {
            this.description = description;
            return this;
        }

        public SubscriptionItemBuilder setPrice(String price)
        {
            this.price = price;
            return this;
        }

        public SubscriptionItemBuilder setOrder(int order)
        {
            this.order = order;
            return this;
        }

        /**
         * Matching ignores case, so "PayPal" gives 1. Any unrecognised name falls back to 2, the
         * same code as web. A null name throws NullPointerException because equalsIgnoreCase is
         * called on it.
         */
        public SubscriptionItemBuilder setType(String type)
        {

            if (type.equalsIgnoreCase("googlePlay"))
            {
                this.type = 0;
            }
            else if (type.equalsIgnoreCase("paypal"))
            {
                this.type = 1;
            }
            else if (type.equalsIgnoreCase("web"))
            {
                this.type = 2;
            }
            else if (type.equalsIgnoreCase("review"))
            {
                this.type = 3;
            }
            else if (type.equalsIgnoreCase("motivation"))
            {
                this.type = 4;
            }
            else if (type.equalsIgnoreCase("motivationKeyword"))
            {
                this.type = 5;
            }
            else
            {
                this.type = 2;
            }
            return this;
        }

        public SubscriptionItem build()
        {
            // Price and order are assigned after construction because the constructor does not
            // take them.
            SubscriptionItem item = new SubscriptionItem(id, title, productId, type, description, detail, extra);
            item.price = price;
            item.order = order;
            return item;
        }

    }
}
