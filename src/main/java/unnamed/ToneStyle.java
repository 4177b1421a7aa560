package unnamed;

public class ToneStyle {

  /**
     * 输出 有声調格式, 例 bao4
   */
  public static final ToneStyle WITH_TONE_NUMBER = new ToneStyle("WITH_TONE_NUMBER");
  /**
     * 输出 无声調, 例 bao
   */
  public static final ToneStyle WITHOUT_TONE = new ToneStyle("WITHOUT_TONE");

  /**
     * 输出 声調符号格式, 例 bào
   */
  public static final ToneStyle WITH_TONE_MARK = new ToneStyle("WITH_TONE_MARK");


  public ToneStyle(String msg){}
  }
