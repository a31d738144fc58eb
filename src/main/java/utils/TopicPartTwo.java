/*
 * A compile-time string constant, inlined into every class that uses it.
 */
package utils;

/**
 * Part of the push topic's name; MainActivity joins the four parts.
 */
public class TopicPartTwo {
    public static final String PART = "liker";
}
