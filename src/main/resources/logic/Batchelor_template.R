# BatchLR: MNN batch correction with batchelor's fastMNN. The plugin skips this line and fills in the placeholders.
suppressPackageStartupMessages({ library(batchelor); library(SingleCellExperiment) })
cells <- read.csv("SG_SAMPLE_DATA_PATH", check.names = FALSE)
params <- setdiff(colnames(cells), c("SampleID", "CellId"))
# parameters as rows, cells as columns; one batch per SampleID
out <- fastMNN(t(as.matrix(cells[, params])), batch = cells$SampleID, k = KNN, d = min(50, length(params)))
corrected <- reducedDim(out, "corrected")
colnames(corrected) <- paste0("MNN-PCA_", seq_len(ncol(corrected)))
write.csv(data.frame(CellId = cells$CellId, corrected, check.names = FALSE),
          "SG_OUTPUT_DIRECTORY_PATHBatchLR_MNN-PCA_SG_RUNID.csv", row.names = FALSE)
writeLines(colnames(corrected), "SG_OUTPUT_DIRECTORY_PATHMNN-PCA_SG_RUNID.csv")
