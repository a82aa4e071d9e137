/*
 * Mutable holder for one String name, set at construction and replaceable through setName. The
 * value is stored exactly as given, including null, and getName returns it unchanged.
 */
package app.flags;

/**
 * Holds a name
 */
public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.name = name;
    }
}
