package unnamed;

/**
 * OAD运营商
 */
public enum CableOperator {
  
  /**
   * 不使用此OAD
   */
  E_OTHER,

  /**
   * CDSMATV
   */
  E_CDSMATV,

  /**
   * CDCABLE
   */
  E_CDCABLE,

  /**
   * ComHem
   */
  E_COMHEM,

  /**
   * UPC
   */
  E_UPC,

  /**
   * YOUSEE
   */
  E_YOUSEE,

  /**
   * CableReady
   */
  E_CABLEREADY,
  
  /**
   * Ziggo cable
   */
  E_ZIGGO,
  
  /**
   * Stofa cable
   */
  E_STOFA,
  
  /**
   * Max,no use
   */
  E_NUM
}
