/*
 * Holds one paged command result: a params map swapped on each new page and an entities list that
 * only grows. pushNextPage and addEntities accept nothing but another EntitiesCommandResult and
 * throw CoreError otherwise. Pagination counts as finished once the loaded count reaches the total
 * fixed at construction.
 */
package com.zenravel.client.android.mobyk.`object`.entity

import com.zenravel.client.android.mobyk.exception.CoreError

class EntitiesCommandResult (var result:Map<String,Any>
                             ,val _countTotal:Int):IEntitiesResult{

    var _currentEntities:MutableList<IEntity> = mutableListOf()

    fun pushCurrentEntities(entities:List<IEntity>?){
        if (entities!=null){
            for (entity in entities) {
                // contains uses equals, so an entity equal to one already held is skipped; a page
                // of 3 entities with 1 already present grows the list by 2.
                if (!_currentEntities.contains(entity)){
                    _currentEntities.add(entity)
                }
            }
        }
    }

    override fun pushNextPage(nextPage: IEntitiesResult?) {
        if (nextPage !is EntitiesCommandResult){
            throw CoreError("MobytListVo can't be add in EntitiesCommandResult")
        }
        // Replaces the params map and adds the next page's entities.
        this.result = nextPage.result
        pushCurrentEntities(nextPage.getCurrentEntities())
    }

    override fun addEntities(mobytListFacade: IEntitiesResult?) {
        this.pushNextPage(mobytListFacade)
    }

    override fun getEntityType(): String {
        TODO("not implemented")
    }

    override fun getMobytByUid(uid: String): IEntity? {
        return this.getEntityByUid(uid)
    }

    override fun getEntityByUid(uid: String): IEntity? {
        if (this.getCurrentEntities()!=null){
            // Linear scan that returns the first entity whose uid matches, or falls through to
            // null.
            for (entity in this.getCurrentEntities()) {
                if (entity.getUid() == uid){
                    return entity
                }
            }
        }
        return null
    }

    override fun isPaginationEnd(): Boolean {
        // With a total of 50, 20 loaded gives false and 50 gives true; skipped duplicates can keep
        // the count below the total.
        return this.getCurrentSize() >= this.getCountTotal()
    }

    override fun allMobytLoad(): Boolean {
        return this.isPaginationEnd()
    }

    override fun getCurrentSize(): Int {
        return _currentEntities.size
    }

    override fun size(): Int {
        return this.getCurrentSize()
    }

    override fun getCountTotal(): Int {
        return this._countTotal
    }

    override fun getCurrentEntities(): List<IEntity> {
        return this._currentEntities
    }

    override fun getMobytList(): List<IEntity> {
        return this.getCurrentEntities()
    }

    override fun getParams(key: String): Any? {
        return result.get(key)
    }
}
