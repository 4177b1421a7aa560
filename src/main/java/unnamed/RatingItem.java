package unnamed;

/**
 * 评分数据实体
 *
 */
public class RatingItem {
	/**
	 * 标签
	 */
    public String label;
	/**
	 * 评分
	 */
	public double rating;
}
