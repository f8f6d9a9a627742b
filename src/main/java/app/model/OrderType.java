package app.model;

/**
 * Order types whose toString gives a display label. For example, DRIVE_THRU prints as Drive Thru,
 * while name() still returns DRIVE_THRU.
 */
public enum OrderType {

    TAKE_AWAY("Take Away"),

    DINE_IN("Dine In"),

    LIVE_ORDER("Live Order"),

    DELIVERY("Delivery"),

    DRIVE_THRU("Drive Thru");

    private final String name;

    OrderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
