/*
 * UI component and state provider that also reports whether a review is pending.
 */
package norterex;

public interface ReviewSession extends UiComponent, StateProvider {
  boolean isPendingReview();
}
