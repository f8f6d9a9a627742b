/*
 * An outgoing out-of-stock entry that can only be made through the nested builder, because the
 * constructor is private. The builder takes item id, outlet and remaining quantity up front,
 * withId optionally sets the id, and build copies the current values into a new record. The
 * builder has no setter for dates or times, so every built record carries them as null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class OutOfStockRecord {

    @SerializedName("id")
    private String id;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("outlet")
    private String outlet;

    @SerializedName("remainingQuantity")
    private int remainingQuantity;

    @SerializedName("dateStart")
    private String dateStart;

    @SerializedName("dateEnd")
    private String dateEnd;

    @SerializedName("timeStart")
    private String timeStart;

    @SerializedName("timeEnd")
    private String timeEnd;

    /**
     * Private, so that records come only from OutOfStockRecordBuilder.build.
     */
    private OutOfStockRecord(String id, String itemId, String outlet, int remainingQuantity, String dateStart,
                             String dateEnd, String timeStart, String timeEnd) {
        this.id = id;
        this.itemId = itemId;
        this.outlet = outlet;
        this.remainingQuantity = remainingQuantity;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
    }

    public static class OutOfStockRecordBuilder {
        private String id;
        private String itemId;
        private String outlet;
        private int remainingQuantity;
        private String dateStart;
        private String dateEnd;
        private String timeStart;
        private String timeEnd;

        /**
         * For example, new OutOfStockRecordBuilder("I1", "O1", 3).withId("R1").build() yields id
         * R1, item I1, outlet O1, quantity 3, and null dates and times.
         */
        public OutOfStockRecordBuilder (String itemId, String outlet, int remainingQuantity) {
            this.itemId = itemId;
            this.outlet = outlet;
            this.remainingQuantity = remainingQuantity;
        }

        /**
         * Each call creates a new record from the builder's current values, so one builder can
         * produce several records.
         */
        public OutOfStockRecord build() {
            return new OutOfStockRecord(
                    id, itemId, outlet, remainingQuantity, dateStart, dateEnd, timeStart, timeEnd
            );
        }

        /**
         * Returns this builder so the call can be chained before build. If it is skipped, the id
         * stays null.
         */
        public OutOfStockRecordBuilder withId(String id) {
            this.id = id;
            return this;
        }

    }

}
