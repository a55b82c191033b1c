/*
 * On a worker thread, removes every ticked path from the shelf database and reloads importedPaths.
 * For each path it drops the first row with that path from the adapter's items and deletes the
 * file from disk. It then clears the selection and posts DELETE_DONE. With nothing ticked it
 * returns without posting any result.
 */
package com.tormelin.browser.iconifiedText;

import java.io.File;

class DeleteSelectedTask implements Runnable {

	final BookImportAdapter owner;

	DeleteSelectedTask(BookImportAdapter bookImportAdapter) {
		this.owner = bookImportAdapter;
	}

	@Override
	public void run() {
		if (owner.selectedPaths.size() > 0){
			owner.fileStore.deletePaths(owner.selectedPaths);
			owner.importedPaths = owner.fileStore.getActivePaths();
			for (String path : owner.selectedPaths){
				int length = owner.items.size();
				for (int i = 0;i<length;i++){
					if (owner.items.get(i).getPath() != null && owner.items.get(i).getPath().equals(path)){
						owner.items.remove(i);
						break;
					}
				}
				File f = new File(path);
				if (f != null && f.exists()){
					f.delete();
				}
				
			}
			owner.selectedPaths.clear();
			owner.onTaskFinished(BookImportAdapter.DELETE_DONE);
		}
	}

}
