package kankan.wheel.widget;

/**
 * 地区（省、市、区），来自 assets/area.json；parentId 为 "0" 的是省
 */
public class City {

	private String id;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}
}
