/*
 * A general row model filled by the list screens: MessageFragment sets title, content and time,
 * and GiftFragment sets title and gameId. Fields such as amount, children and the flags keep their
 * defaults unless their setters are called. Every setter returns the same item, so a row can be
 * built in one chained expression. The alias methods at the end map other naming schemes onto the
 * same fields rather than adding storage.
 */
package pay.winner.cn.paylibrary.model;

import java.util.List;

public class PayItem {
    private int index;
    private String content;
    private String title;
    private double amount;
    private String time;
    private String gameId;
    private String icon;
    private String image;
    private String link;
    /**
     * Nested rows. The setter stores the list reference as given, so later changes to that list
     * show through this item.
     */
    private List<PayItem> children;
    private String code;
    private String remark;
    private float rating;
    private int count;
    private boolean selected;
    private boolean checked;
    private String subject;

    public int getIndex() {
        return index;
    }

    public String getSubject() {
        return subject;
    }

    public int getCount() {
        return count;
    }

    public String getGameId() {
        return gameId;
    }

    public double getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public List<PayItem> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRemark() {
        return remark;
    }

    public float getRating() {
        return rating;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public String getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public PayItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public PayItem setCount(int count) {
        this.count = count;
        return this;
    }

    public PayItem setImage(String image) {
        this.image = image;
        return this;
    }

    public PayItem setLink(String link) {
        this.link = link;
        return this;
    }

    public PayItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public PayItem setContent(String content) {
        this.content = content;
        return this;
    }

    public PayItem setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public PayItem setCode(String code) {
        this.code = code;
        return this;
    }

    public PayItem setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public PayItem setTime(String time) {
        this.time = time;
        return this;
    }

    public PayItem setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public PayItem setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    /**
     * The int is widened into the float field, so 4 is stored as 4.0 and no fractional rating can
     * be set through this method.
     */
    public PayItem setRating(int rating) {
        this.rating = rating;
        return this;
    }

    public PayItem setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public PayItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public PayItem setChildren(List<PayItem> children) {
        this.children = children;
        return this;
    }

    public PayItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /** The screens' other names: flag A is checked, flag B is selected, name is the title. */
    public PayItem setFlagA(boolean flag) {
        return setChecked(flag);
    }

    /**
     * Only flag B has a getter here; flag A is read through isChecked.
     */
    public boolean isFlagB() {
        return isSelected();
    }

    public PayItem setFlagB(boolean flag) {
        return setSelected(flag);
    }

    public PayItem setName(String name) {
        return setTitle(name);
    }

    /** The order list's names: price is the content, the count text the remark. */
    public PayItem setPrice(String price) {
        return setContent(price);
    }

    /**
     * Unlike setCount(int), this overload writes the remark field and leaves count unchanged. Java
     * picks the overload by argument type, so setCount(3) and setCount("3") change different
     * fields.
     */
    public PayItem setCount(String count) {
        return setRemark(count);
    }
}
