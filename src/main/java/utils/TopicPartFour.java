/*
 * A compile-time string constant, copied into each class that reads it.
 */
package utils;

/**
 * Part of the push topic's name; MainActivity joins the four parts.
 */
public class TopicPartFour {
    public static final String PART = "users";
}
