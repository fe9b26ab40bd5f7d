/*
 * Static helpers that build short display strings by appending pieces to a StringBuilder. The five
 * builder-returning methods (begin, newBuilder, builderOf, builder, prefix) all start a fresh
 * builder from one piece. The format and append methods add a value or an int plus a suffix to
 * that builder and return the finished text, so a caller pairs one of each. The concat methods do
 * the whole join in one step.
 */
package app.text.format.util;

/**
 * Joins text pieces in the order given, the way StringBuilder.append does (a null String
 * appends "null"), e.g. concatTriple("适合", "10", "人") gives "适合10人" and
 * format(builder("200m²"), "", "以下") gives "200m²以下".
 */
public class RangeTextFormatter {

    public static StringBuilder begin(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder prefix(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Appends to the passed builder and so changes it. For example, builder("a") formatted with
     * "b" and "c" returns "abc", and the builder then holds "abc", so reusing it repeats that
     * text.
     */
    public static String format(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * The int is appended in decimal; for example, builder("共") with 3 and "室" gives "共3室".
     */
    public static String appendToString(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    public static String appendNumberAndBuild(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendAll(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * No arguments give the empty string, since the loop appends nothing.
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concatPair(String first, String second) {
        return new StringBuilder().append(first).append(second).toString();
    }

    public static String concatTriple(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }
}
