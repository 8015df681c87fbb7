/*
 * One ad network's settings: type selects the adapter, name labels errors and reports, weight is
 * its share out of 100, and key/key2 hold network params.
 */
package com.valrizo.sdk.android;

public class Ration {
    public int type = 0;
    public int disable = 0;
    public String name = "";
    public double weight = 0.0D;
    public String key = "";
    public String key2 = "";

    public Ration() {
    }

    public String toString() {
        return "Ration{type=" + this.type + ", name='" + this.name + '\'' + ", weight=" + this.weight + ", key='" + this.key + '\'' + ", key2='" + this.key2 + '\'' + '}';
    }

    /**
     * Only type is compared, so rations with equal types match in loadList and playIdMap.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Ration ration = (Ration) o;
        return this.type == ration.type;
    }

    public int hashCode() {
        return this.type;
    }
}
