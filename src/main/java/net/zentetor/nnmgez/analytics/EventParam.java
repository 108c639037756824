/*
 * Pairs a parameter name, whose constants carry small numeric codes, with a string value, and
 * prints the pair as the constant's name, a space, then the value.
 */
package net.zentetor.nnmgez.analytics;

public class EventParam {

    public enum ParamName {
        LICENSE_TYPE (1),
        NUMBER_OF_FAVORITES (2);

        private final int code;

        ParamName(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private ParamName key;
    private String value;

    public ParamName getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key.name() + " " + getValue();
    }
}
