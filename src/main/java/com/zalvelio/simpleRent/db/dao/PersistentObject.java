/*
 * ActiveAndroid Model base class whose query helpers select from the table of the runtime
 * subclass, so any subclass instance can query its own table. insertList saves each element of a
 * list in turn.
 */
package com.zalvelio.simpleRent.db.dao;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.util.List;

public class PersistentObject extends Model{
    /**
     * get all entity
     */
    public List getAll(){
        return new Select()
                .from(this.getClass())
                .execute();
    }

    /**
     * Filters on a listingId column, so it only suits subclass tables that have one.
     */
    public List getAllById(int requirementId){
        return new Select()
                .from(this.getClass())
                .where("listingId = ?", requirementId)
                .execute();
    }

    /**
     * get entity by id
     */
    public PersistentObject getObjecById(int id){
        return new Select()
                .from(this.getClass())
                .where("id = ?", id)
                .executeSingle();
    }

    public void deleteAllData() {

    }

    public void reloadAllData(){

    }

    public void updateAllData(){

    }

    /**
     * insert list into DB
     */
    public static void insertList(List<?> list){
        int count = list.size();
        int index = 0;
        while(index < count){
            // Every element must be a PersistentObject or this cast throws ClassCastException; an
            // empty list saves nothing.
            PersistentObject entity = (PersistentObject)list.get(index);
            entity.save();
            index++;
        }
    }
}
