/*
 * Mutable holder for one name and its value, both strings.
 */
package app.download.model2;

public class NamePair {

    public String name;
    public String value;

}
