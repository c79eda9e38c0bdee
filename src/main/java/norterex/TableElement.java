package norterex;

/**
 * A part of a list view that its rows are shown in.
 */
interface TableElement {
}
