package unnamed;

// Title:       Category
// Description: Category Enumerator

public enum Category
{
    E_SBS,
    E_TAB,
    E_FP,
    E_FRAME,
    E_LAP,
    E_FIDA,
    E_CKB,
    /**
     * E_NUM comes last, so its ordinal (7) equals the count of entries before it.
     */
    E_NUM
}
