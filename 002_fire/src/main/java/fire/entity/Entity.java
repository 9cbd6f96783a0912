package fire.entity;

import grapes.annotation.Transient;

import java.io.Serializable;

/**
 * 实体基类（可选集成）<br/>
 */
public class Entity implements Serializable {

	private static final long serialVersion = 1L;
	
    // Constants
    public static final String SEPARATOR = ",";
    public static final String SORT_PROPERTY_NAME = "sort"; 
    public static final String ON_SAVE_METHOD_NAME = "onSave";
    public static final String ON_UPDATE_METHOD_NAME = "onUpdate";
    
    /**
     * 默认排序索引
     */
    public static final Integer SORT = 60;

	/**
	 * 字段：ID
	 */
	protected String id;
	
    // Constructors
	
    /** default constructor */
    public Entity() {
   
    }
    
	// Property accessors
	
    /**
     * get id.
     */
    public String getId() {
        return id;
    }

    /**
     * set id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 在保存前进行特殊赋值
     */
    @Transient
    public void onSave() {
    	
    }
    
    /**
     * 在修改前更新一些信息
     */
    @Transient
    public void onUpdate() {
    	
    }

    /**
     * 重写equals<br/>
     * 比较的是对象的ID是否相同，若不同则不相等
     */
    @Override
   	public boolean equals(Object object) {
   		if( object == null ) return false;
   		if( this == object ) return true;
   		// Any Entity subclass compares by id alone; otherwise a null id on either side gives false.
   		if( object instanceof Entity ) {
   			Entity entity = (Entity) object;
   			if ((this.getId() == null) || (entity.getId() == null)) {
   				return false;
   			}
   			return this.getId().equals(entity.getId());
   		}
   		return false;
   	}

       @Override
       public int hashCode() {
           // Without an id this uses the identity hash, so setting the id changes the hash; set it
           // before putting the entity in a hash set or map.
           return (id == null ? System.identityHashCode(this) : this.getId().hashCode());
       }
       
}
