/*
 * Group entry carrying a name, an id and a selection flag that can be toggled; it is not
 * Serializable, unlike most sibling models.
 */
package vs.ca.letsreach.ModelClass;

public class Grouplist_class {

     String groupName = "";
     private String GroupId = "";
     /**
      * The constructor takes no value for this flag, so it stays at Java's default false after
      * construction; only setSelectStatus changes it.
      */
     boolean selectStatus;
    public Grouplist_class(String groupName,String GroupId){

         this.GroupId = GroupId;
         this.groupName = groupName;
         this.selectStatus = selectStatus;
    }


    public String getGroupId() {
        return GroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
    }
}
