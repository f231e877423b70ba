// Control init code: runs in the page of every page-based activity before its control code.
